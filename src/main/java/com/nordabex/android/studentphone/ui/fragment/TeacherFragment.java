/*
 * Shows teachers in a grid loaded from the teacher-list endpoint through TeacherListProvider. Each
 * cell shows a rounded avatar, the nickname, work years, rating count and a five-slot star row,
 * and tapping a cell opens the teacher's detail dialog. mImageLoader is created inside getMethod,
 * so the base class must call getMethod before any cell is built.
 */
package com.nordabex.android.studentphone.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordabex.android.core.ui.fragment.GridFragment;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.dialog.TeacherDetailDialog;
import com.nordabex.android.util.ImageLoader;

import entity.Teacher;

import provider.ModelProvider;

import api.TeacherListProvider;

import java.util.Map;

public class TeacherFragment extends GridFragment {

    /**
     * Assigned in getMethod rather than at construction; buildTeacherView uses it for both
     * rounding and loading.
     */
    private ImageLoader mImageLoader;

    @Override
    public View getView(int position, Object model, View convertView, ViewGroup parent) {
        return buildTeacherView(position, (Teacher) model, convertView, parent);
    }

    @Override
    public ModelProvider<Teacher> createModelProvider() {
        return new TeacherListProvider();
    }

    @Override
    public String getMethod() {
        mImageLoader = new ImageLoader(getActivity());
        return "tea_manage/get_teacher_list";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teacher;
    }

    public View buildTeacherView(int position, final Teacher info, View convertView, ViewGroup parent) {

        // Every cell is inflated anew and convertView is ignored, so the star row always starts
        // empty and stars from an earlier binding cannot pile up.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_teacher_info, null);

        ImageView headImg = (ImageView) view.findViewById(R.id.head_img);
        // The layout's placeholder drawable must be a BitmapDrawable for this cast; it is rounded
        // locally before the remote avatar is requested.
        BitmapDrawable bmpDraw = (BitmapDrawable) headImg.getDrawable();
        Bitmap bmp = bmpDraw.getBitmap();
        bmp = mImageLoader.toRoundedCornerBitmap(bmp);
        headImg.setImageBitmap(bmp);

        TextView nickTxt = (TextView) view.findViewById(R.id.nick_txt);
        TextView workYearTxt = (TextView) view.findViewById(R.id.work_year_txt);
        TextView rateTxt = (TextView) view.findViewById(R.id.rate_txt);
        LinearLayout starll = (LinearLayout) view.findViewById(R.id.starll);

        mImageLoader.displayRoundedImage(info.getHeadUrl(), headImg);
        nickTxt.setText(info.getNick());
        workYearTxt.setText(getActivity().getString(R.string.work_years) + info.getWorkYears() + getActivity().getString(R.string.year));
        rateTxt.setText("(" + info.getRateCount() + ")");

        // Integer division maps the score to filled stars, and the blank stars fill up to five;
        // for example, a score of 43 gives 4 gray stars and 1 blank star.
        int stars = info.getScore();
        stars /= 10;
        for (int i = 0; i < (stars); i++) {
            ImageView star = new ImageView(getActivity());
            star.setImageResource(R.drawable.star_gray_2x);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, getActivity().getResources().getDimensionPixelSize(R.dimen.common_margin_small), 0);
            starll.addView(star, params);
        }
        // With a score above 50 this loop runs zero times, and more than five gray stars are
        // shown.
        for (int i = 0; i < (5 - stars); i++) {
            ImageView star = new ImageView(getActivity());
            star.setImageResource(R.drawable.star_blank_2x);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, getActivity().getResources().getDimensionPixelSize(R.dimen.common_margin_small), 0);
            starll.addView(star, params);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TeacherDetailDialog(getActivity(), info.getId()).show();
            }
        });

        return view;
    }

    @Override
    public void updateParams(Map params) {
        // Requires fragment arguments that contain "order"; TeacherContainerFragment supplies
        // them.
        params.put("order", getArguments().getString("order"));
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // Every selection of the page reloads the list from the start.
        load(true);
    }

}
