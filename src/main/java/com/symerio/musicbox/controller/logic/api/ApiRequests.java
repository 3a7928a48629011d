/*
 * Provides abstract request templates that build a JSON body, POST it through the shared
 * HttpRequester instance and parse the reply. Each execute runs in one fixed order: the subclass
 * fills the body, the subclass supplies the URL, the body is posted, and the reply is parsed only
 * if it passes the StringUtils.isEmpty check. A JSONException from filling or parsing is logged
 * and leaves the result null. The templates differ in what they return: one parsed value, a list
 * read from an array key when responseCode is 0, a Result that also keeps the code, or the code
 * alone.
 */
package com.symerio.musicbox.controller.logic.api;

import com.symerio.musicbox.controller.network.http.HttpRequester;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.controller.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiRequests {

    /**
     * A request that create a json for request, read the response and parse it as
     * the expected type.
     */
    public static abstract class BaseRequest<T> {

        /**
         * Returns null for an empty reply or a JSONException; otherwise it returns whatever
         * parseResponse gives back. No responseCode check happens here, so the subclass's parser
         * must handle error codes itself.
         */
        public final T execute() {
            T value = null;
            JSONObject jparam = new JSONObject();
            try {
                // The body is filled first, so a throw from fillParams skips getUrl and the
                // network call entirely.
                fillParams(jparam);
                String url = getUrl();
                String rbContent = HttpRequester.getInstance().postJson(url, jparam);
                if (!StringUtils.isEmpty(rbContent)) {
                    value = parseResponse(rbContent);
                }
            } catch (JSONException ex) {
                Logger.logException(ex);
            }
            return value;
        }

        public abstract String getUrl();

        public abstract void fillParams(JSONObject jparam) throws JSONException;

        public abstract T parseResponse(String rbContent) throws JSONException;
    }

    /**
     * A request that create a json for request, read the response and parse it as
     * an expected list.
     */
    public static abstract class ListRequest<T> {

        /**
         * Posts the JSON object that prepare fills. Returns null on an empty reply, a JSON error
         * or a non-zero responseCode, and an empty list when the array key is missing or empty.
         */
        public final List<T> execute() {
            List<T> value = null;

            JSONObject jparam = new JSONObject();
            try {
                prepare(jparam);
                String url = getUrl();
                String rbContent = HttpRequester.getInstance().postJson(url, jparam);
                if (!StringUtils.isEmpty(rbContent)) {
                    value = parseList(rbContent);
                }
            } catch (JSONException ex) {
                Logger.logException(ex);
            }

            return value;
        }

        public abstract String getUrl();

        public abstract void prepare(JSONObject jparam) throws JSONException;

        public abstract String getArrayKey();

        public abstract T parseItem(JSONObject jitem) throws JSONException;

        /**
         * responseCode is read with getInt, so a reply without it throws and execute returns null.
         * For example, {"responseCode":0} gives an empty list, {"responseCode":0,"k":[{},{}]} with
         * getArrayKey "k" gives two items, and {"responseCode":3} gives null.
         */
        private List<T> parseList(String rbContent) throws JSONException {
            List<T> value = null;
            JSONObject jrb = new JSONObject(rbContent);
            if (jrb.getInt("responseCode") == 0) {
                value = new ArrayList<>();
                JSONArray jrarr = jrb.optJSONArray(getArrayKey());
                if (jrarr != null && jrarr.length() > 0) {
                    for (int i = 0; i < jrarr.length(); i++) {
                        // getJSONObject throws on a non-object element, which drops the whole
                        // list.
                        T item = parseItem(jrarr.getJSONObject(i));
                        value.add(item);
                    }
                }
            }
            return value;
        }

        /**
         * Follows the same flow as ListRequest, but returns a Result so a non-zero code is kept
         * instead of collapsing into null; for example, {"responseCode":5} yields code 5 with
         * items null. Null comes back only for an empty reply or a JSONException.
         */
        public static abstract class ResponseRequest<T> {

            public final Result<T> execute() {
                Result<T> value = null;

                JSONObject jparam = new JSONObject();
                try {
                    prepare(jparam);
                    String url = getUrl();
                    String rbContent = HttpRequester.getInstance().postJson(url, jparam);
                    if (!StringUtils.isEmpty(rbContent)) {
                        value = parseResult(rbContent);
                    }
                } catch (JSONException ex) {
                    Logger.logException(ex);
                }

                return value;
            }

            public abstract String getUrl();

            public abstract void prepare(JSONObject jparam) throws JSONException;

            public abstract String getArrayKey();

            public abstract T parseItem(JSONObject jitem) throws JSONException;

            private Result<T> parseResult(String rbContent) throws JSONException {
                JSONObject jrb = new JSONObject(rbContent);
                int code = jrb.getInt("responseCode");

                Result<T> value = new Result<>();
                value.code = code;

                if (value.code == 0) {
                    value.items = new ArrayList<>();

                    JSONArray jrarr = jrb.optJSONArray(getArrayKey());
                    if (jrarr != null && jrarr.length() > 0) {
                        for (int i = 0; i < jrarr.length(); i++) {
                            // As in parseList, a non-object element throws here, and execute then
                            // returns null, losing the code as well.
                            T item = parseItem(jrarr.getJSONObject(i));
                            value.items.add(item);
                        }
                    }
                }

                return value;
            }
        }

        /**
         * code is set for every reply that parses; items is non-null only when code is 0.
         */
        public static final class Result<T> {
            public Integer code;
            public List<T> items;
        }
    }

    /**
     * Posts the body and returns only the reply's responseCode, ignoring the rest of the reply. It
     * returns null for an empty reply or a JSON error, including a reply without responseCode.
     */
    public static abstract class SimpleRequest {

        public final Integer execute() {
            Integer code = null;

            JSONObject jparam = new JSONObject();
            try {
                prepare(jparam);
                String url = getUrl();
                String rbContent = HttpRequester.getInstance().postJson(url, jparam);
                if (!StringUtils.isEmpty(rbContent)) {
                    JSONObject jrb = new JSONObject(rbContent);
                    code = jrb.getInt("responseCode");
                }
            } catch (JSONException ex) {
                Logger.logException(ex);
            }

            return code;
        }

        public abstract String getUrl();

        public abstract void prepare(JSONObject jparam) throws JSONException;

        private static Integer parseCode(String rbContent) throws JSONException {
            JSONObject jrb = new JSONObject(rbContent);
            return jrb.getInt("responseCode");
        }
    }
}
