/*
 * Orders Sort items by their letter field. Equal letters tie, "#" sorts before every other letter,
 * "@" sorts after every other letter, and the rest follow String.compareTo.
 */
package cn.melvirio.haidaisi.utils.slider;

import java.util.Comparator;

/**
 * 名称排序
 */
public class PinyinComparator implements Comparator<Sort> {

    @Override
    public int compare(Sort lhs, Sort rhs) {
        if (lhs.letter.equals(rhs.letter)) {
            return 0;
        } else if (lhs.letter.equals("@")
                || rhs.letter.equals("#")) {
            return 1;
        } else if (lhs.letter.equals("#")
                || rhs.letter.equals("@")) {
            return -1;
        } else {
            return lhs.letter.compareTo(rhs.letter);
        }
    }

}
