/*
 * Serializable list entry with public id, title, picture, description and an index letter that
 * PinyinComparator sorts on.
 */
package cn.melvirio.haidaisi.utils.slider;

import java.io.Serializable;

public class Sort implements Serializable {
    public String id;
    public String title;
    public String letter;
    public String pic;
    public String noteDesc;

    public Sort(String id, String title, String letter) {
        this.id = id;
        this.title = title;
        this.letter = letter;
    }

    public Sort(String id, String title, String pic, String noteDesc) {
        this.id = id;
        this.title = title;
        this.pic = pic;
        this.noteDesc = noteDesc;
        // The letter is the first character of CharacterParser.getSelling(title), uppercased. A
        // null title, a null or empty result, or a first character that is not an ASCII letter all
        // give "#".
        if (title != null) {
            CharacterParser characterParser = CharacterParser.getInstance();
            String pinyin = characterParser.getSelling(title);
            if (pinyin != null && pinyin.length() > 0) {
                this.letter = pinyin.toUpperCase().substring(0, 1);
                if (!isWord(this.letter)) {
                    this.letter = "#";
                }
            } else {
                this.letter = "#";
            }
        } else {
            this.letter = "#";
        }
    }

    public boolean isWord(String str) {
        if (str != null) {
            // matches() needs the whole string to be ASCII letters, and null returns false.
            return str.matches("[a-zA-Z]+");
        } else {
            return false;
        }
    }
}
