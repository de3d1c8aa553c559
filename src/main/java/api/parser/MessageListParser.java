/*
 * Turns the list array of a response into Message2 objects, copying the content, date, title and
 * value text together with the image link, message id, push count and read status.
 */
package api.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.Message2;
import base.BaseParser;

public class MessageListParser extends BaseParser<Message2> {

    @Override
    public List<Message2> parseList(String json) throws JSONException {
        List<Message2> list = new ArrayList<Message2>();
        // A missing list gives an empty result instead of an exception, and the date is kept as
        // the raw string.
        JSONArray jsonArray = new JSONObject(json).optJSONArray("list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Message2 message = new Message2();
                message.setContent(jsonObject.optString("content"));
                message.setDate(jsonObject.optString("date"));
                message.setImg_url(jsonObject.optString("img_url"));
                message.setMessageId(jsonObject.optInt("messageid"));
                message.setPushNum(jsonObject.optInt("push_num"));
                message.setReadStatus(jsonObject.optInt("read_status"));
                message.setTitle(jsonObject.optString("title"));
                message.setValue(jsonObject.optString("value"));
                list.add(message);
            }
        }
        return list;
    }
}
