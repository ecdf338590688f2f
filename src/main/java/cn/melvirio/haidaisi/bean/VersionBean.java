/*
 * Holds a version check reply: a code, a message and a state, plus a data list of DataBean
 * entries.
 */
package cn.melvirio.haidaisi.bean;

import java.io.Serializable;
import java.util.List;

public class VersionBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int code;
    public String message;
    public String state;
    public List<DataBean> data;

    /**
     * Each DataBean pairs one url string with one ver string.
     */
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        public String url;
        public String ver;
    }
}
