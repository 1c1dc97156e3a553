/*
 * Builds a text tree of up to three levels: four TextOne roots, each holding a list of TextTwo
 * children, each of which holds a list of TextThree leaves. Every node carries an indexTag and a
 * txt, TextOne and TextTwo add a hasNext flag, and TextTwo adds an optional otherTxt. Child lists
 * start as empty ArrayLists and their getters hand out the live list, so children are added by
 * mutating it, while the list setters replace it outright.
 */
package dornera.com.indoorcontrolpanel.bean;

import java.util.ArrayList;
import java.util.List;

public class ContentSourceBean {
    /**
     * Each root is null until its setter runs; the four are separate fields, not a list.
     */
    private TextOne textOne1;
    private TextOne textOne2;
    private TextOne textOne3;
    private TextOne textOne4;

    public TextOne getTextOne1() {
        return textOne1;
    }

    public void setTextOne1(TextOne textOne1) {
        this.textOne1 = textOne1;
    }

    public TextOne getTextOne2() {
        return textOne2;
    }

    public void setTextOne2(TextOne textOne2) {
        this.textOne2 = textOne2;
    }

    public TextOne getTextOne3() {
        return textOne3;
    }

    public void setTextOne3(TextOne textOne3) {
        this.textOne3 = textOne3;
    }

    public TextOne getTextOne4() {
        return textOne4;
    }

    public void setTextOne4(TextOne textOne4) {
        this.textOne4 = textOne4;
    }

    /**
     * Its indexTag, txt and hasNext are fixed by the constructor and have no accessors, so only
     * its child list can be read from outside.
     */
    public static class TextOne {
        private int indexTag;
        private String txt;
        private boolean hasNext;

        private List<TextTwo> textTwos = new ArrayList<>();

        public TextOne(int indexTag, String txt, boolean hasNext) {
            this.indexTag = indexTag;
            this.txt = txt;
            this.hasNext = hasNext;
        }

        public List<TextTwo> getTextTwos() {
            return textTwos;
        }

        /**
         * Replaces the list reference itself; a null passed here makes getTextTwos return null.
         */
        public void setTextTwos(List<TextTwo> textTwos) {
            this.textTwos = textTwos;
        }
    }

    public static class TextTwo {
        private int indexTag;
        private String txt;
        private boolean hasNext;

        /**
         * Not part of the constructor, so it stays null until setOtherTxt is called.
         */
        private String otherTxt;

        private List<TextThree> textThrees = new ArrayList<>();

        public String getOtherTxt() {
            return otherTxt;
        }

        public void setOtherTxt(String otherTxt) {
            this.otherTxt = otherTxt;
        }

        public TextTwo(int indexTag, String txt, boolean hasNext) {
            this.indexTag = indexTag;
            this.txt = txt;
            this.hasNext = hasNext;
        }

        public int getIndexTag() {
            return indexTag;
        }

        public String getTxt() {
            return txt;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public List<TextThree> getTextThrees() {
            return textThrees;
        }

        public void setTextThrees(List<TextThree> textThrees) {
            this.textThrees = textThrees;
        }
    }

    /**
     * Leaf node: both fields are set once in the constructor and have no setters.
     */
    public static class TextThree {
        private int indexTag;
        private String txt;

        public TextThree(int indexTag, String txt) {
            this.indexTag = indexTag;
            this.txt = txt;
        }

        public int getIndexTag() {
            return indexTag;
        }

        public String getTxt() {
            return txt;
        }
    }
}
