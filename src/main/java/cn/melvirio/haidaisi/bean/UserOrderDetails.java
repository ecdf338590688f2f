/*
 * Adds nothing to UserOrderList, so it shares every field and method of that class.
 */
package cn.melvirio.haidaisi.bean;

public class UserOrderDetails extends UserOrderList {
}
