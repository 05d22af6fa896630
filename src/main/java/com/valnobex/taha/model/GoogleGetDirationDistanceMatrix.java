/*
 * Jackson binding for a distance-matrix reply: a status plus rows, where each row is a list of
 * elements. Each element holds a distance and a duration, each given as display text plus an
 * integer value. Callers index rows first and then elements; for one origin and one destination
 * the figures sit at rows index 0, elements index 0. Both lists start empty, so missing keys give
 * empty lists. A missing distance or duration, though, leaves null.
 */
package com.valnobex.taha.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GoogleGetDirationDistanceMatrix {

    /**
     * One entry per origin, in request order. Starts empty, so getrows never returns null unless
     * setrows was given null.
     */
    @JsonProperty("rows")
    private
    ArrayList<rows> _rows = new ArrayList<GoogleGetDirationDistanceMatrix.rows>();
	
	/* status : OK */
    @JsonProperty("status")
    private
    String _status;

    public ArrayList<rows> getrows() {
        return _rows;
    }

    public String getstatus() {
        return _status;
    }

    public void setrows(ArrayList<rows> mrows) {
        _rows = mrows;
    }

    public void setstatus(String status) {
        _status = status;
    }

    public static class rows {

        /**
         * One entry per destination for this row's origin; starts empty.
         */
        @JsonProperty("elements")
        private ArrayList<elements> _elements = new ArrayList<GoogleGetDirationDistanceMatrix
                .rows.elements>();


        public ArrayList<elements> getelements() {
            return _elements;
        }

        public void setelements(ArrayList<elements> melements) {
            _elements = melements;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class elements {


            /**
             * Null when the element has no distance key, so check it before calling getvalue.
             */
            @JsonProperty("distance")
            private distance _distance;


            @JsonProperty("duration")
            private duration _duration;

            public distance getdistance() {
                return _distance;
            }

            public duration getduration() {
                return _duration;
            }

            public void setduration(duration duration) {
                _duration = duration;
            }


            public void setdistance(distance distance) {
                _distance = distance;
            }

            public static class distance {


                @JsonProperty("text")
                private String _text;

                /**
                 * Bound as an int for arithmetic. In Google's distance matrix this is metres, for
                 * example text 1.2 km alongside value 1200.
                 */
                @JsonProperty("value")
                private int _value;

                public String gettext() {
                    return _text;

                }


                public int getvalue() {
                    return _value;

                }


                public void settext(String mtext) {
                    _text = mtext;

                }

                public void setvalue(int mvalue) {
                    _value = mvalue;

                }

            }

            public static class duration {


                @JsonProperty("text")
                private String _text;

                /**
                 * Bound as an int. In Google's distance matrix this is seconds, for example text 5
                 * mins alongside value 300.
                 */
                @JsonProperty("value")
                private int _value;

                public String gettext() {
                    return _text;

                }


                public int getvalue() {
                    return _value;

                }


                public void settext(String mtext) {
                    _text = mtext;

                }

                public void setvalue(int mvalue) {
                    _value = mvalue;

                }

            }

        }
    }
}
