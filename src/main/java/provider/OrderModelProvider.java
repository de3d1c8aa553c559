/*
 * Reads orders from two different answers with one shared field mapping: parseList walks "list",
 * parseObject reads "order_info", and both hand each object to parse.
 */
package provider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import model.Order;

/**
 * Parses orders: the "list" of stu_order/get_order_list, or the "order_info" of
 * stu_order/get_order_total_info.
 */
public class OrderModelProvider implements loader.ModelProvider<Order> {

    @Override
    public List<Order> parseList(String json) throws JSONException {
        List<Order> orders = new ArrayList<Order>();
        JSONArray list = new JSONObject(json).optJSONArray("list");
        // A missing "list" gives an empty list, but a single entry without orderid throws and the
        // whole list is lost.
        for (int i = 0; list != null && i < list.length(); i++) {
            orders.add(parse(list.getJSONObject(i)));
        }
        return orders;
    }

    @Override
    public Object parseObject(String json) throws JSONException {
        // Requires "order_info"; an answer without it throws JSONException instead of returning
        // null.
        return parse(new JSONObject(json).getJSONObject("order_info"));
    }

    private static Order parse(JSONObject object) throws JSONException {
        Order order = new Order();
        // orderid is the one required key; every other field falls back to 0 or an empty string.
        order.setId(object.getString("orderid"));
        order.setName(object.optString("name"));
        order.setOrderTime(object.optInt("order_time"));
        order.setGrade(object.optInt("grade"));
        order.setSubject(object.optInt("subject"));
        order.setPrice(object.optInt("price"));
        order.setStatus(object.optInt("status"));
        order.setLessonType(object.optInt("lesson_type"));
        order.setLessonTotal(object.optInt("lesson_total"));
        return order;
    }
}
