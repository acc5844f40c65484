/*
 * Builds and shows pop-up windows over an activity: a full-width drop-down list under a given
 * layout, a full-screen loading panel titled with the constructor's title, and a bottom-centred
 * pop-up for a caller's view. The two list methods share one flow. backgroundAlpha makes the
 * caller's backView visible and hands the listener an opening rotation. An item click marks the
 * row, dismisses the window and reports the type and row index. The dismiss listener then hides
 * backView and hands over a closing rotation. Each show method replaces the window field, so only
 * the latest window is held.
 */
package com.lorsario.handheld.longgang.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.adapter.CategoryAdapter;
import com.lorsario.handheld.longgang.adapter.ShopFristAdapter;

import java.util.List;

/**
 * T is the element type of the list passed to the category adapter; the shop list always takes
 * strings, whatever T is.
 */
public class PopupWindowUtils<T> {

    private CategoryAdapter categoryAdapter = null;
    private PopupWindow window;
    private ListView lsvMore;
    private Activity activity;
    private View popupView;
    private View parent;
    private String title;

    private ShopFristAdapter firstAdapter;
    private final SharedPreferences preferences;

    /**
     * Package-visible and null until setVolunteerLister is called; while it is null, every
     * callback in this class is skipped.
     */
    PopupResultListener popupResultListener;
    private final String themeColor;

    public PopupWindowUtils(Activity context, View parent, String title) {
        activity = context;
        this.parent = parent;
        this.title = title;

        preferences = context.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        // Read once at construction from the private PrefsFile preferences, falling back to
        // #e76414 when no ThemeColor is stored; both list adapters receive this value.
        themeColor = preferences.getString("ThemeColor", "#e76414");

    }

    /**
     * Set this before showing a list, because backgroundAlpha reads the listener while the window
     * is being shown and sends the opening rotation only if it is present.
     */
    public void setVolunteerLister(PopupResultListener listener) {
        this.popupResultListener = listener;
    }


    /**
     * 弹出分类选择列表
     */
    public void popupVolunteer(List<T> list, final int seek_help_type, int selectIndex, final View backView, RelativeLayout layout) {
        // A fresh view, adapter and window are built on every call, so the only earlier selection
        // state carried over is the selectIndex the caller passes in.
        popupView = activity.getLayoutInflater().inflate(R.layout.popupwindow, null);
        lsvMore = (ListView) popupView.findViewById(R.id.lsvMore);
        // Types 0, 1 and 2 build the same adapter; the type is only passed through to the adapter
        // and later to the callbacks.
        if (seek_help_type == 0) {
            categoryAdapter = new CategoryAdapter(activity, list, themeColor, seek_help_type);
            categoryAdapter.setSelectItem(selectIndex);
        } else if (seek_help_type == 1) {
            categoryAdapter = new CategoryAdapter(activity, list, themeColor, seek_help_type);
            categoryAdapter.setSelectItem(selectIndex);
        } else if (seek_help_type == 2) {
            categoryAdapter = new CategoryAdapter(activity, list, themeColor, seek_help_type);
            categoryAdapter.setSelectItem(selectIndex);
        }
        lsvMore.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetInvalidated();
        // The width is the default display's full pixel width, and the height wraps the list rows.
        window = new PopupWindow(popupView,
                activity.getWindowManager().getDefaultDisplay().getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        // The window is made focusable so that it takes key input, and the back key closes it
        // through the dismiss listener.
        window.setFocusable(true);

        //销毁背景层
        window.setBackgroundDrawable(new BitmapDrawable());
        // The dismiss listener holds the same type and backView. However the window closes,
        // backView is hidden and the closing rotation is sent for this type.
        window.setOnDismissListener(new poponDismissListener(seek_help_type, backView));
        // An alpha of 1f keeps the activity window fully opaque. Here the call mainly shows
        // backView and sends the opening rotation, and then the list drops 20 px below the
        // bottom-left corner of layout.
        if (seek_help_type == 0) {
            backgroundAlpha(activity, 1f, 0, backView);
            window.showAsDropDown(layout, 0, 20);
        } else if (seek_help_type == 1) {
            backgroundAlpha(activity, 1f, 1, backView);
            window.showAsDropDown(layout, 0, 20);
        } else if (seek_help_type == 2) {
            backgroundAlpha(activity, 1f, 2, backView);
            window.showAsDropDown(layout, 0, 20);
        }

        lsvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int index,
                                    long arg3) {
                // Marks the tapped row, then dismiss runs the dismiss listener. As a result, the
                // listener gets the closing rotation before onCheckedListener receives, for
                // example, type 1 and index 2.
                categoryAdapter.setSelectItem(index);
                categoryAdapter.notifyDataSetInvalidated();
                window.dismiss();

                if (popupResultListener != null) {
                    popupResultListener.onCheckedListener(seek_help_type, index);
                }

                backView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(Activity context, float value, int type, View backView) {
        // Writes value into the activity window's alpha attribute, where 0 is fully transparent
        // and 1 is opaque, and then shows backView.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = value;
        context.getWindow().setAttributes(lp);
        backView.setVisibility(View.VISIBLE);

        // Types 0 to 4 each get a new 180-to-360-degree rotation, sent together with the type. Any
        // other type only changes the alpha and backView, and nothing is sent when no listener is
        // set.
        if (type == 0) {

            if (popupResultListener != null) {
                RotateAnimation rotate = startAnimation();
                popupResultListener.BackVolunteerListener(rotate, type);
            }

        } else if (type == 1) {

            if (popupResultListener != null) {
                RotateAnimation rotate = startAnimation();
                popupResultListener.BackVolunteerListener(rotate, type);
            }
        } else if (type == 2) {

            if (popupResultListener != null) {
                RotateAnimation rotate = startAnimation();
                popupResultListener.BackVolunteerListener(rotate, type);
            }
        } else if (type == 3) {
            if (popupResultListener != null) {
                RotateAnimation rotate = startAnimation();
                popupResultListener.BackVolunteerListener(rotate, type);
            }
        } else if (type == 4) {

            if (popupResultListener != null) {
                RotateAnimation rotate = startAnimation();
                popupResultListener.BackVolunteerListener(rotate, type);
            }
        }

    }


    /**
     * Builds the opening rotation: 180 to 360 degrees about the view's centre over 500 ms, held at
     * the end angle. Each call returns a new instance.
     */
    private RotateAnimation startAnimation() {
        RotateAnimation rotate = new RotateAnimation(180,
                360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        //动画时间
        rotate.setDuration(500);
        //保持旋转后状态
        rotate.setFillAfter(true);
        return rotate;
    }

    /**
     * 根据弹出框类型分别设置动画
     *
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        /**
         * The type reported with the closing rotation. Types 0 to 4 trigger the callback; any
         * other type only hides backView.
         */
        private int seek_help_type;
        private View backView;

        public poponDismissListener(int seek_help_type, View backView) {
            this.seek_help_type = seek_help_type;
            this.backView = backView;
        }

        @Override
        public void onDismiss() {
            // Runs on every dismissal, including outside touches and the back key, not only on
            // item clicks.
            backView.setVisibility(View.GONE);

            if (seek_help_type == 0) {
                RotateAnimation rotate = SetRotateParameter();
                if (popupResultListener != null) {
                    popupResultListener.poponVolunteerDismissListener(rotate, seek_help_type);
                }

            } else if (seek_help_type == 1) {
                RotateAnimation rotate = SetRotateParameter();
                if (popupResultListener != null) {
                    popupResultListener.poponVolunteerDismissListener(rotate, seek_help_type);
                }

            } else if (seek_help_type == 2) {
                RotateAnimation rotate = SetRotateParameter();
                if (popupResultListener != null) {
                    popupResultListener.poponVolunteerDismissListener(rotate, seek_help_type);
                }
            } else if (seek_help_type == 3) {
                RotateAnimation rotate = SetRotateParameter();
                if (popupResultListener != null) {
                    popupResultListener.poponVolunteerDismissListener(rotate, seek_help_type);
                }
            } else if (seek_help_type == 4) {
                RotateAnimation rotate = SetRotateParameter();
                if (popupResultListener != null) {
                    popupResultListener.poponVolunteerDismissListener(rotate, seek_help_type);
                }
            }


        }

        /**
         * Keeps the last closing rotation built; onDismiss uses the returned value, not this
         * field.
         */
        RotateAnimation rotate;

        /**
         * The closing rotation turns the opposite way from the opening one, from 180 back to 0
         * degrees about the centre, over 500 ms and held at the end.
         */
        private RotateAnimation SetRotateParameter() {
            rotate = new RotateAnimation(180, 0,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            //动画时间
            rotate.setDuration(500);
            //保持旋转后状态
            rotate.setFillAfter(true);
            return rotate;
        }
    }

    /**
     * seek_help_type is the type given to popupVolunteer (0 to 2) or to PopShopAndGoods (3 or 4).
     */
    public interface PopupResultListener {

        /**
         * position is the index of the tapped row in the list that was shown.
         */
        void onCheckedListener(int seek_help_type, int position);

        /**
         * Called on each dismissal with a new 180-to-0-degree rotation.
         */
        void poponVolunteerDismissListener(RotateAnimation rotate, int seek_help_type);

        /**
         * Called while a list is being shown, with a new 180-to-360-degree rotation.
         */
        void BackVolunteerListener(RotateAnimation rotate, int seek_help_type);
    }

    /**
     * 显示 PopWindow
     */
    public PopupWindow showPop() {

        // A background with 10 px rounded corners in the app's background colour, used for the
        // loading box.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(10);
        drawable.setColor(activity.getResources().getColor(R.color.background));
        View root = LayoutInflater.from(activity).inflate(
                R.layout.loading, null);
        LinearLayout relativeLayout = (LinearLayout) root
                .findViewById(R.id.process_linear);
        relativeLayout.setBackgroundDrawable(drawable);
        TextView textView = (TextView) root.findViewById(R.id.content);
        textView.setText(title);
        TextView uploadPercent = (TextView) root.findViewById(R.id.uploadPercent);
        // The upload percentage line is hidden, so only the title text shows.
        uploadPercent.setVisibility(View.GONE);

        // Fills the whole parent window. It is not focusable and ignores outside touches, so the
        // caller must dismiss the returned window itself.
        window = new PopupWindow(root,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        window.setOutsideTouchable(false);
        window.showAtLocation(parent, Gravity.CENTER, 0, 0);

        return window;
    }

    /**
     * 在底部居中显示给定视图的弹出框
     */
    public PopupWindow YuQingPoPupWindow(View view, View anchor) {
        // showAtLocation uses anchor only to reach its window. The pop-up is centred horizontally
        // and offset 120 px up from the bottom edge.
        window = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        window.setFocusable(true);
        //销毁背景层
        window.setBackgroundDrawable(new BitmapDrawable());
        window.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 120);
        return window;
    }


    /**
     * Follows the same flow as popupVolunteer for shop_type 3 and 4, using an adapter built from
     * the shops and goods lists. backgroundAlpha and the dismiss listener get shop_type, so every
     * callback reports 3 or 4.
     */
    public void PopShopAndGoods(final int shop_type, int selectIndex, List<String> shops, List<String> goods,
                                final View backView, RelativeLayout layout) {
        popupView = activity.getLayoutInflater().inflate(R.layout.popupwindow, null);
        lsvMore = (ListView) popupView.findViewById(R.id.lsvMore);

        if (shop_type == 3) {
            firstAdapter = new ShopFristAdapter(activity, shops, goods, themeColor);

            firstAdapter.setSelectItem(selectIndex);
        } else if (shop_type == 4) {
            firstAdapter = new ShopFristAdapter(activity, shops, goods, themeColor);

            firstAdapter.setSelectItem(selectIndex);

        }
        lsvMore.setAdapter(firstAdapter);
        firstAdapter.notifyDataSetInvalidated();

        window = new PopupWindow(popupView,
                activity.getWindowManager().getDefaultDisplay().getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        window.setFocusable(true);

        //销毁背景层
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOnDismissListener(new poponDismissListener(shop_type, backView));
        if (shop_type == 3) {
            backgroundAlpha(activity, 1f, 3, backView);
            window.showAsDropDown(layout, 0, 20);
        } else if (shop_type == 4) {
            backgroundAlpha(activity, 1f, 4, backView);
            window.showAsDropDown(layout, 0, 20);
        }

        lsvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int index,
                                    long arg3) {
                firstAdapter.setSelectItem(index);
                firstAdapter.notifyDataSetInvalidated();
                window.dismiss();
                if (popupResultListener != null) {
                    popupResultListener.onCheckedListener(shop_type, index);
                }
                backView.setVisibility(View.GONE);
            }
        });
    }

}
