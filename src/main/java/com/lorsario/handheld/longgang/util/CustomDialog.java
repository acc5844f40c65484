/*
 * Builds the app's custom dialogs. A Builder collects the title, message, button texts, an
 * optional edit field and several callback interfaces. Each create method inflates its own layout,
 * binds the stored values and listeners to its views, and returns the dialog without showing it,
 * so the caller must call show(). Text fields are read when the dialog is built. The click
 * handlers read the builder's listener fields only when clicked, so one builder's listeners are
 * shared by every dialog it creates.
 */
package com.lorsario.handheld.longgang.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.adapter.DialogListAdapter;
import com.lorsario.handheld.longgang.app.FinalPayActivity;
import com.lorsario.handheld.longgang.app.ZhiFuBaoPayActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.totyu.lib.view.BaseOnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Thin Dialog subclass. All construction goes through the nested Builder, and every builder method
 * uses the theme constructor.
 */
public class CustomDialog extends Dialog {
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Mutable configuration object. Setters return this for chaining, and none of them create or
	 * show a dialog.
	 */
	public static class Builder {
		private Context context;
		private String message;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		/**
		 * Starts empty so that create leaves the edit field's text untouched unless setEdtText
		 * supplied a non-empty value.
		 */
		private String edtText="";
		/**
		 * Besides revealing the edit field, this flag decides which listener the positive button
		 * in create gets: positiveButtonClickListener when false, mEditTextStrListener when true.
		 */
		private Boolean isShowEdt = false;
		private View contentView;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private DialogListItemClickLister mDialogListItemClickLister;
		private SubmitOnClickListener mSubmitOnClickListener;
		private EditTextStrListener mEditTextStrListener;
		private PayWayClickListener mPayWayClickListener;

		public Builder(Context context) {
			this.context = context;
		}
		public Builder setPayWayClickListener(PayWayClickListener payWayClickListener) {
			this.mPayWayClickListener = payWayClickListener;
			return this;
		}
		/**
		 * Also sets the positive button text, so calling only this makes the positive button
		 * visible in create.
		 */
		public Builder setEditTextStrListener(String positiveButtonText,EditTextStrListener editTextStrListener) {
			this.positiveButtonText = positiveButtonText;
			this.mEditTextStrListener = editTextStrListener;
			return this;
		}


		public Builder setShowEdt(Boolean isShow) {
			this.isShowEdt = isShow;
			return this;
		}
		public Builder setEdtText(String edtStr) {
			this.edtText = edtStr;
			return this;
		}

		public Builder setSubmitOnClickListener(SubmitOnClickListener submitOnClickListener) {
			this.mSubmitOnClickListener = submitOnClickListener;
			return this;
		}

		public Builder setDialogListItemClickLister(DialogListItemClickLister dialogListItemClickLister) {
			this.mDialogListItemClickLister = dialogListItemClickLister;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			// getText returns a CharSequence, so the cast requires the resource to be plain,
			// unstyled text.
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Uses only the loading layout and the theme, and ignores every builder field. Outside
		 * touches do not cancel it, but the back key still does, because the dialog stays
		 * cancelable by default.
		 */
		public CustomDialog createLoadingDialg(final Activity activity) {
			CustomDialog dialog = new CustomDialog(activity,
					R.style.dia);
			dialog.setContentView(R.layout.loading);
			dialog.setCanceledOnTouchOutside(false);

			return dialog;
		}

		// 自定义dialog
        public CustomDialog create(final Activity activity) {
			// 获取到构造dialog中声明的Activity中的LayoutInflater
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 然后，加载相应的dialog风格
			final CustomDialog dialog = new CustomDialog(context, R.style.dia);
			// A cancel (back key or outside touch) passes the activity to
			// KeybordUtil.hintKeyBoard. A dismiss from a button does not trigger this listener.
			dialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					KeybordUtil.hintKeyBoard(activity);

				}
			});
			View layout = inflater.inflate(R.layout.dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// The edit field and its divider are only ever made visible here; when the flag is off
			// they keep their layout visibility.
			if(isShowEdt){
				((EditText)layout.findViewById(R.id.edt)).setVisibility(View.VISIBLE);
				layout.findViewById(R.id.edt_line).setVisibility(View.VISIBLE);
			}

			// The prefilled text is applied even when the edit field is not shown.
			if(!TextUtils.isEmpty(edtText)){
				((EditText)layout.findViewById(R.id.edt)).setText(edtText);;
			}

			// 标题
			if (!TextUtils.isEmpty(title)) {
				((TextView) layout.findViewById(R.id.title)).setText(title);
				((TextView) layout.findViewById(R.id.title))
						.setVisibility(View.VISIBLE);
			} else {
				((TextView) layout.findViewById(R.id.title))
						.setVisibility(View.GONE);
			}
			// 确认按钮的点击事件
			if (positiveButtonText != null) {
				((TextView) layout.findViewById(R.id.positiveButton))
						.setText(positiveButtonText);
				// Neither positive handler dismisses the dialog, so the callback must do it. If
				// the listener matching isShowEdt is null, the button shows its text but has no
				// click handler.
				if (positiveButtonClickListener != null&&!isShowEdt) {

					((TextView) layout.findViewById(R.id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
				if (mEditTextStrListener != null&&isShowEdt) {
					((TextView) layout.findViewById(R.id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Looks the field up through the dialog at click time, so the
									// callback receives what the user has typed, not the prefilled
									// edtText.
									mEditTextStrListener.getEditStr(dialog, ((EditText)dialog.findViewById(R.id.edt)).getText().toString());


								}
							});
				}
			} else {
				// 如果不显示positivebutton将其隐藏起来
				layout.findViewById(R.id.positiveButton).setVisibility(
						View.GONE);
				// The shared divider is hidden when either button is missing, so it only shows
				// between two buttons.
				layout.findViewById(R.id.view_verticlaline).setVisibility(View.GONE);
			}

			// 取消按钮的点击事件
			if (negativeButtonText != null) {
				((TextView) layout.findViewById(R.id.negativeButton))
						.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((TextView) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// 如果不显示negativebutton将其隐藏起来
				layout.findViewById(R.id.negativeButton).setVisibility(
						View.GONE);
				layout.findViewById(R.id.view_verticlaline).setVisibility(View.GONE);
			}

			// A message takes precedence over contentView; the custom view replaces the message
			// area's children only when message is null.
			if (message != null) {
				((TextView) layout.findViewById(R.id.text_message))
						.setText(message);
			}
			// 没有message时，用自定义的布局替换内容区域
			else if (contentView != null) {
				((LinearLayout) layout.findViewById(R.id.line_message))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.line_message))
						.addView(contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// Visibility uses isEmpty, not a null check. With message "" and a contentView, the
			// empty text is set, the custom view is never added, and the area still shows. With
			// message "" and no contentView, the area is hidden.
			if (TextUtils.isEmpty(message) && contentView == null) {
				layout.findViewById(R.id.line_message).setVisibility(
						View.GONE);
			} else {
				layout.findViewById(R.id.line_message).setVisibility(
						View.VISIBLE);
			}
			dialog.setContentView(layout);

			// The window width is 80% of the display width, for example 1080 px × 0.8 = 864 px.
			// The height keeps the theme's value.
			Display display = activity.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			// 将宽度设置为屏幕的0.8
			p.width = (int) (display.getWidth() * 0.8);
			dialog.getWindow().setAttributes(p);

			return dialog;
		}

		/**
		 * 列表框
		 * */
		public CustomDialog createList(final Activity activity,SparseArray<String>sparseArray) {
			// 获取到构造dialog中声明的Activity中的LayoutInflater
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 然后，加载相应的dialog风格
			final CustomDialog dialog = new CustomDialog(activity, R.style.dia);
			// Unlike create, this inflates through the activity passed in rather than the
			// builder's context.
			View layout = inflater.inflate(R.layout.callshop, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			ListView dialog_listview = (ListView) layout
					.findViewById(R.id.callshop_listview);


			dialog.setCancelable(true);
			Display display = activity.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			// Only a single entry fixes the height, at 29% of the display height; for example 1920
			// × 0.29 = 556.8, truncated to 556. Any other size, including zero, keeps the theme's
			// height.
			if(sparseArray.size()==1){
				p.height=(int)(display.getHeight()*0.29);
			}
			// 将宽度设置为屏幕的0.8
			p.width = (int) (display.getWidth() * 0.8);
			dialog.getWindow().setAttributes(p);

			// 最下面的按钮
			Button mcell = (Button) layout.findViewById(R.id.bu_tcell);
			// 标题
			if (!TextUtils.isEmpty(title)) {
				((TextView) layout.findViewById(R.id.title)).setText(title);
			}

			// 设置按钮文字
			if (negativeButtonText != null) {

				// Without negative text, the bottom button keeps its layout text but still gets a
				// click handler below.
				mcell.setText(negativeButtonText);
			}
			// 如果被重新赋予了点击事件，那么就执行自己的点击事件，否则关闭对话框
			if (negativeButtonClickListener != null) {
				mcell.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						negativeButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				});
			} else {
				// The default action when no negative listener is set is to just close the list.
				mcell.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}

			mcell.setTextColor(activity.getResources().getColor(
					R.color.dialog_btn));

			// The adapter is built straight from the SparseArray, so list positions follow its
			// index order, not its keys.
			DialogListAdapter adapter=new DialogListAdapter(sparseArray);

			dialog_listview.setAdapter(adapter);

			dialog_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int pos, long arg3) {
					// The item is turned into a String by concatenation, so a null item arrives as
					// "null". The dialog closes after every tap, whether or not a listener is set.
					if (mDialogListItemClickLister != null) {

						// 返回当前位置和该位置的内容
						mDialogListItemClickLister.itemClick(pos, adapter.getItem(pos)+"");

					}

					dialog.dismiss();
				}
			});

			return dialog;
		}



		/**
		 * 反馈框
		 * */

		public CustomDialog createFeedBackDialog(final Activity activity) {
			// This feedback dialog is full width (−1 = MATCH_PARENT) with wrapped height (−2 =
			// WRAP_CONTENT) and docked to the bottom. Only the title and the submit listener come
			// from the builder.
			final CustomDialog dialog = new CustomDialog(activity,R.style.MyDialog);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(activity.getLayoutInflater().inflate(R.layout.yijian_back,null));
			final Window window = dialog.getWindow();
			// 宽度占满屏幕，高度自适应
			window.setLayout(-1,-2);
			// 重设Dialog的在底部显示
			window.setGravity(Gravity.BOTTOM);
			TextView cancle =  (TextView) dialog.findViewById(R.id.dia_fcell);

			final EditText  edit_content=(EditText)dialog.findViewById(R.id.comment_getcontent);

			if (!TextUtils.isEmpty(title)) {
				((TextView) dialog.findViewById(R.id.title)).setText(title);
			}

			// Passes the dialog to KeybordUtil.hintKeyBoard before dismissing it, so both happen
			// while the window still exists.
			cancle.setOnClickListener(new BaseOnClickListener() {

				@Override
				public void doOnClick(View v) {
					KeybordUtil.hintKeyBoard(dialog);
					dialog.dismiss();
				}
			});
			TextView submitText= (TextView) dialog.findViewById(R.id.videosend_comments);
			// The dialog closes before the listener runs. The text is read from the captured
			// EditText, which still holds the input after dismiss.
			submitText.setOnClickListener(new BaseOnClickListener() {
				@Override
				public void doOnClick(View view) {
					KeybordUtil.hintKeyBoard(dialog);
					dialog.dismiss();
					if(mSubmitOnClickListener!=null){
						mSubmitOnClickListener.click(edit_content.getText().toString());
					}
				}
			});

  			return dialog;
		}

		/**
		 * 反馈框
		 * */

		public CustomDialog createFeedBackDialog(final Activity activity,String edtHint) {
			final CustomDialog dialog = new CustomDialog(activity,R.style.MyDialog);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(activity.getLayoutInflater().inflate(R.layout.yijian_back,null));
			final Window window = dialog.getWindow();
			// 宽度占满屏幕，高度自适应
			window.setLayout(-1,-2);
			// 重设Dialog的在底部显示
			window.setGravity(Gravity.BOTTOM);
			TextView cancle =  (TextView) dialog.findViewById(R.id.dia_fcell);
			final EditText edit_content=(EditText)dialog.findViewById(R.id.comment_getcontent);
			if(!TextUtils.isEmpty(edtHint)){
				edit_content.setHint(edtHint);
			}
			if (!TextUtils.isEmpty(title)) {
				((TextView) dialog.findViewById(R.id.title)).setText(title);
			}
			cancle.setOnClickListener(new BaseOnClickListener() {
				@Override
				public void doOnClick(View v) {
					KeybordUtil.hintKeyBoard(dialog);
					dialog.dismiss();
				}
			});
			TextView submitText= (TextView) dialog.findViewById(R.id.videosend_comments);
			submitText.setOnClickListener(new BaseOnClickListener() {
				@Override
				public void doOnClick(View view) {
					KeybordUtil.hintKeyBoard(dialog);
					dialog.dismiss();
					if(mSubmitOnClickListener!=null){
						mSubmitOnClickListener.click(edit_content.getText().toString());
					}
				}
			});
			return dialog;
		}

		/**
		 * 底部图片选择框
		 * */
		public CustomDialog createBottomList(final Activity activity, List<String> names) {

			// This bottom sheet offers up to four choice buttons plus cancel, uses a transparent
			// frame style and a window animation, and spans the full width.
			View layout = activity.getLayoutInflater().inflate(
					R.layout.photo_choose_popdialog, null);
			final CustomDialog dialog = new CustomDialog(activity,
					R.style.transparentFrameWindowStyle);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			Window window = dialog.getWindow();
			// 设置窗口弹出动画
			window.setWindowAnimations(R.style.main_menu_animstyle);

			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// The y offset is set to the full display height. The attributes are pushed through
			// onWindowAttributesChanged instead of Window.setAttributes.
			wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
			// 设置窗口的宽度为屏幕宽度
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// 设置窗口的高度为包裹内容
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			dialog.onWindowAttributesChanged(wl);
			// 设置触摸对话框意外的地方取消对话框
			dialog.setCanceledOnTouchOutside(true);


			final Button one_btn = (Button) dialog.findViewById(R.id.first_btn);
			final Button twince_btn = (Button) dialog.findViewById(R.id.twice_btn);
			final Button third_btn = (Button) dialog.findViewById(R.id.third_btn);
			final Button fourth_btn = (Button) dialog.findViewById(R.id.fourth_btn);

			Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// Each of the four buttons reports a fixed index, 0 to 3, and passes null as the text,
			// then closes the dialog.
			one_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDialogListItemClickLister != null) {
						mDialogListItemClickLister.itemClick(0, null);
					}
					dialog.dismiss();
				}
			});

			twince_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDialogListItemClickLister != null) {
						mDialogListItemClickLister.itemClick(1, null);
					}
					dialog.dismiss();

				}
			});

			third_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDialogListItemClickLister != null) {
						mDialogListItemClickLister.itemClick(2, null);
					}
					dialog.dismiss();

				}
			});
			fourth_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDialogListItemClickLister != null) {
						mDialogListItemClickLister.itemClick(3, null);
					}
					dialog.dismiss();

				}
			});

			// Only lists with two or more names change the buttons. Null or a single name leaves
			// all four at their layout visibility and text. With 3 names, the first three buttons
			// are shown and labelled and the fourth is untouched; names past the fourth fall to
			// default and are ignored.
			if (names!=null) {   //如果2个或2个以上
				if (names.size() > 1) {
					for (int i = 0; i < names.size(); i++) {

						switch (i) {
							case 0:
								one_btn.setVisibility(View.VISIBLE);
								one_btn.setText(names.get(0));
								break;
							case 1:
								twince_btn.setVisibility(View.VISIBLE);
								twince_btn.setText(names.get(1));
								break;
							case 2:
								third_btn.setVisibility(View.VISIBLE);
								third_btn.setText(names.get(2));
								break;
							case 3:
								fourth_btn.setVisibility(View.VISIBLE);
								fourth_btn.setText(names.get(3));
								break;
							default:
								break;
						}
					}
				}
			}

			return dialog;
		}

		/**
		 * 支付方式选择框
		 * */
		public CustomDialog createPayWayDialog(final Activity activity,final IWXAPI api,List<String>wayList,final String order_Idx) {
			final CustomDialog dialog = new CustomDialog(activity, R.style.dia);
			dialog.setContentView(R.layout.activity_paydialog);
			dialog.setCancelable(true);
			Display display = activity.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			// 将宽度设置为屏幕的0.8
			p.width = (int) (display.getWidth() * 0.8);
			dialog.getWindow().setAttributes(p);
			final ImageView zfbpay = (ImageView) dialog.findViewById(R.id.zfb_pay);
			final ImageView sure = (ImageView) dialog.findViewById(R.id.WXPay);
			boolean isCanWx=false;
			boolean isCanZfb=false;
			boolean isCanBoth=false;
			//根据可用支付方式列表确定可以使用哪种支付方式
			switch (wayList.size()){
				case 1:
					String string=wayList.get(0);
					if(string!=null){
						if(string.equals("zfb")){
							zfbpay.setImageDrawable(activity.getResources().getDrawable(R.drawable.zhifubao));
							sure.setImageDrawable(activity.getResources().getDrawable(R.drawable.weixinhuise));
							isCanZfb=true;
							isCanWx=false;
							isCanBoth=false;
							break;
						}
						if(string.equals("wx")){
							sure.setImageDrawable(activity
									.getResources()
									.getDrawable(R.drawable.weixin));
							zfbpay.setImageDrawable(activity.getResources().getDrawable(R.drawable.zhifubaohuise));
							isCanWx=true;
							isCanZfb=false;
							isCanBoth=false;
							break;
						}
					}
					break;
				case 2:
					zfbpay.setImageDrawable(activity.getResources().getDrawable(R.drawable.zhifubao));
					sure.setImageDrawable(activity .getResources().getDrawable(R.drawable.weixin));

					isCanWx=true;
					isCanZfb=true;
					isCanBoth=true;
					break;
				case 0:
					sure.setImageDrawable(activity.getResources().getDrawable(R.drawable.weixinhuise));
					zfbpay.setImageDrawable(activity.getResources().getDrawable(R.drawable.zhifubaohuise));
					isCanWx=false;
					isCanZfb=false;
					isCanBoth=false;
					break;

			}

			// isCanBoth is only ever true together with both other flags, so these checks reduce
			// to isCanZfb and isCanWx. A disabled icon gets no click listener at all.
			if(isCanZfb||isCanBoth){
				zfbpay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						zfbpay.setClickable(true);
						// When a listener is set, the dialog stays open and the listener decides
						// what happens next. Otherwise the dialog is dismissed before the activity
						// is finished.
						if(mPayWayClickListener!=null){
							mPayWayClickListener.zfbClick();
						}else {
							Intent intent = new Intent(activity,
									ZhiFuBaoPayActivity.class);
							intent.putExtra("OrderID", order_Idx);
							activity.startActivity(intent);
							dialog.dismiss();
							activity.finish();
						}
					}
				});
			}

			// The query icon only closes the dialog. Nothing in this method binds it to payment.
			ImageView query=(ImageView) dialog.findViewById(R.id.query);
			query.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			if(isCanWx||isCanBoth){
				sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sure.setClickable(true);
						// The WeChat app must be installed and must support the API before either
						// path runs. If either check fails, a toast is shown and the dialog stays
						// open.
						if (!api.isWXAppInstalled()) {
							Toast.makeText(activity, "请检查是否安装微信", Toast.LENGTH_SHORT)
									.show();
						} else if (!api.isWXAppSupportAPI()) {
							Toast.makeText(activity, "当前版本不支持支付功能", Toast.LENGTH_SHORT)
									.show();
						} else {
							if(mPayWayClickListener!=null){
								mPayWayClickListener.wxClick();
							}else {
								Intent intent = new Intent(activity,
										FinalPayActivity.class);
								intent.putExtra("OrderID", order_Idx);
								activity.startActivity(intent);
								dialog.dismiss();
								activity.finish();
							}
						}

					}
				});
			}

			return dialog;
		}
	}

	/**
	 * dialog中listview的item点击接口
	 * */
	public interface DialogListItemClickLister {
		/**
		 * pos is the list position in createList, or the fixed button index 0–3 in
		 * createBottomList. str is the item text from createList and always null from
		 * createBottomList.
		 */
		void itemClick(int pos,String str);
	}
	/**
	 * dialog中edit的提交
	 * */
	public interface EditTextStrListener {
		/**
		 * Receives the dialog itself because create's edit-mode button never dismisses it; the
		 * implementer must close it.
		 */
		void getEditStr(Dialog dialog,String str);
	}
	/**
	 * dialog中按钮提交
	 * */
	public interface SubmitOnClickListener {
		/**
		 * Called with the feedback text after the dialog has already been dismissed.
		 */
		void click(String str);
	}

	/**
	 * 支付方式选择点击接口
	 * */
	public interface PayWayClickListener {
		/**
		 * When set, these calls replace the dialog's default launch of the WeChat or Alipay
		 * payment activity.
		 */
		void wxClick();
		void zfbClick();
	}

}
