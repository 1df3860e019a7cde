/*
 * An advisor question as the advisor endpoints return it: an id, a school id, the question text in
 * seven languages and the structures it is published to. The @Parcel annotations on this class and
 * its nested classes let Parceler put a list of them into an intent. MainActivity does this when
 * it opens the answer screen.
 */
package com.teltetia.data.model.advisor;

import org.parceler.Parcel;

import java.util.ArrayList;

@Parcel
public class QuestionPublication {
    public int id;
    public int school_id;
    QuestionContent question_content;
    ArrayList<Selected> selected;

    public QuestionContent getQuestion_content() {
        return question_content;
    }

    public ArrayList<Selected> getSelected() {
        return selected;
    }

    /** The question in each language the app shows. */
    @Parcel
    public static class QuestionContent {
        /**
         * A language missing from the response leaves its field null, so callers must handle null
         * from any getter.
         */
        String fr, es, de, ptbr, en, nl, it;

        public String getFr() { return fr; }
        public String getEs() { return es; }
        public String getDe() { return de; }
        public String getPtbr() { return ptbr; }
        public String getEn() { return en; }
        public String getNl() { return nl; }
        public String getIt() { return it; }
    }

    /** A structure the question is published to. */
    @Parcel
    public static class Selected {
        String name;

        public String getName() {
            return name;
        }
    }
}
