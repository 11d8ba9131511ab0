/*
 * Holds a list of FAQ entries and converts it to and from a JSON array of objects with the keys
 * "id", "title" and "content". Each entry has a numeric id, a title and an HTML body. loadString
 * parses text into a new instance, toString writes the same shape back, and Builder assembles an
 * instance from Items built elsewhere. The private constructor creates an empty list, so every
 * instance starts with a non-null list.
 */
package com.xiaomi.mitv.content;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqData {

    private List<Item> mQaList;

    public static FaqData loadString(String jsonString) {
        FaqData data = new FaqData();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            Item item;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                item = new Item(object.getLong("id"), object.getString("title"), object.getString("content"));
                data.mQaList.add(item);
            }
        } catch (JSONException e) {
            // A parse error stops the loop. Entries already added are kept, so a partial list is
            // returned, or an empty one if the text is not a JSON array.
            e.printStackTrace();
        }

        return data;
    }

    private FaqData() {
        mQaList = new ArrayList<Item>();
    }

    public List<Item> getItems() {
        // Returns the live list, so changes made by the caller alter this object.
        return mQaList;
    }

    @Override
    public String toString() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (Item item : mQaList) {
                JSONObject object = new JSONObject();
                // The timestamp is written under "id", the same key loadString reads it from.
                object.put("id", item.getTimestamp());
                object.put("title", item.getTitle());
                object.put("content", item.getRawContent());

                jsonArray.put(object);
            }

            return jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static class Item {
        private long timestamp;
        private String title;
        private String htmlContent;

        public Item(long timestamp, String title, String content) {
            this.timestamp = timestamp;
            this.title = title;
            this.htmlContent = content;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getTitle() {
            return title;
        }

        String getRawContent() {
            return htmlContent;
        }

        public String getHtmlContent() {
            // Wraps the body in a minimal UTF-8 HTML page; for example, content "<p>Hi</p>"
            // becomes "<html><head><meta charset="UTF-8"></head><body><p>Hi</p></body></html>".
            StringBuffer buffer = new StringBuffer();

            return buffer.append("<html><head><meta charset=\"UTF-8\"></head>").append("<body>")
                    .append(htmlContent).append("</body></html>")
                    .toString();
        }
    }

    public static class Builder {
        private FaqData mData;

        public Builder() {
            mData = new FaqData();
        }

        public Builder add(Item item) {
            mData.mQaList.add(item);

            return this;
        }

        public FaqData create() {
            return mData;
        }
    }
}
