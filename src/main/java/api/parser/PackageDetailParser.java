/*
 * Reads the package_info object into an Order1V1Package, taking the prices, discounts and lesson
 * total as integers and the name, picture and grade as strings.
 */
package api.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.nordabex.android.studentphone.ui.model.api.Order1V1Package;
import base.BaseParser;

public class PackageDetailParser extends BaseParser {

    @Override
    public Object parseObject(String json) throws JSONException {
        return parsePackageDetail(json);
    }

    public Order1V1Package parsePackageDetail(String json) throws JSONException {
        // getJSONObject throws JSONException when package_info is absent, so no half-empty package
        // is returned in that case, while missing fields inside it default to 0 or an empty
        // string.
        JSONObject jsonObject = new JSONObject(json).getJSONObject("package_info");
        Order1V1Package package1 = new Order1V1Package();
        package1.setOriginalPrice(jsonObject.optInt("original_price"));
        package1.setCurrentPrice(jsonObject.optInt("current_price"));
        package1.setLessonDiscount(jsonObject.optInt("lesson_discount"));
        package1.setPriceDiscount(jsonObject.optInt("price_discount"));
        package1.setLessonTotal(jsonObject.optInt("lesson_total"));
        package1.setPackageName(jsonObject.optString("package_name"));
        package1.setPackagePic(jsonObject.optString("package_pic"));
        package1.setGrade(jsonObject.optString("grade"));
        return package1;
    }

}
