package cn.melvirio.haidaisi.base;

/**
 * Same photo picking as HdImageActivity.
 */
public abstract class HdImageActivity1 extends HdImageActivity {
}
