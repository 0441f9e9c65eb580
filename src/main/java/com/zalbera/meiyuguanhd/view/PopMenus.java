/*
 * Builds a popup filter panel for artists and turns its radio choices into an ArtistSelect that is
 * handed back through a Handler. The constructor inflates the panel, applies a font, injects the
 * annotated fields and wraps the panel in a PopupWindow. After that, each radio check runs
 * onCheckedChanged, which fills the shared select object one field at a time. Pressing the confirm
 * button closes the popup and posts select to the handler with what = 2. The country group also
 * decides which of the two epoch rows is visible and resets both rows to their "all" choice.
 */
package com.zalbera.meiyuguanhd.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.bean.ArtistSelect;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.utiles.Util;

public class PopMenus {
	
	/**
	 * Filled by ViewUtils.inject in the constructor; every injected field stays null until that
	 * call has run.
	 */
	@ViewInject(R.id.epoch)
	private RadioGroup epoch;
	@ViewInject(R.id.epoch2)
	private RadioGroup epoch2;
	@ViewInject(R.id.country)
	private RadioGroup country;
	@ViewInject(R.id.domain)
	private RadioGroup domain;
	@ViewInject(R.id.letter)
	private RadioGroup letter;
	@ViewInject(R.id.epochLayout)
	private LinearLayout epochLayout1;
	@ViewInject(R.id.epochLayout2)
	private LinearLayout epochLayout2;
	@ViewInject(R.id.epoch_all_cb)
	private RadioButton epochAll1;
	@ViewInject(R.id.epoch_all2_cb)
	private RadioButton epochAll2;
	private LinearLayout view;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private boolean isBottom;
	private int width;
	private Context context;
	private ListView listView;
	/**
	 * Created lazily on the first radio change and kept across shows, so earlier choices persist;
	 * if nothing is checked before confirming, the message carries null.
	 */
	ArtistSelect select;
	Handler handler;
	/**
	 * Initial-letter codes indexed in the order of the letter buttons, with index 0 meaning no
	 * filter; for example efg_cb stores letters[2], which is "EG".
	 */
	String[] letters={"","AD","EG","HK","LN","OR","SU","VW","XZ"};
	public PopMenus(Context context,int width,Handler handler) {
		this.context=context;
		this.width=width;
		this.handler=handler;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent so the PopupWindow can own it; the injection below must come
		// after this because it looks up its ids inside this view.
		view = (LinearLayout) inflater.inflate(R.layout.artist_popmenu, null);
		Util.applyFont(context, view, Constants.TF_SIMHEI);
		ViewUtils.inject(this, view);
		// A width of 0 means the caller has no preference, so the dimension resource supplies the
		// width.
		if (this.width == 0)
			this.width = context.getResources().getDimensionPixelSize(
					R.dimen.popmenu_width);
		
		
		popupWindow = new PopupWindow(view, this.width,LinearLayout.LayoutParams.WRAP_CONTENT);
		// A non-null background lets touches outside the popup dismiss it on platform versions
		// that require one.
		popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
	}
	/**
	 * Puts both epoch rows back on their "all" choice and shows only the row that fits the given
	 * country button id; any other id changes only the checks.
	 */
	private void showEpoch(int checkId)
	{
		epochAll1.setChecked(true);
		epochAll2.setChecked(true);
		switch (checkId) {
		case R.id.country_all_cb:
			epochLayout1.setVisibility(View.GONE);
			epochLayout2.setVisibility(View.GONE);
			break;
		case R.id.inland_cb:
			epochLayout1.setVisibility(View.VISIBLE);
			epochLayout2.setVisibility(View.GONE);
			break;
		case R.id.foreign_cb:
			epochLayout1.setVisibility(View.GONE);
			epochLayout2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	@OnRadioGroupCheckedChange({R.id.country,R.id.domain,R.id.letter,R.id.epoch,R.id.epoch2})
    public void onCheckedChanged(RadioGroup group, int checkId) {
		if(select==null)
		{
			select=new ArtistSelect();
		}
		switch (group.getId()) {
		case R.id.country:
			// Checking the "all" buttons fires this handler again for the epoch groups, which
			// clears the epoch code before the new country is recorded.
			epochAll1.setChecked(true);
			epochAll2.setChecked(true);
			switch (checkId) {
			case R.id.country_all_cb:
				select.setIsAbroad("");
				select.setEpoch("");
				epochLayout1.setVisibility(View.GONE);
				epochLayout2.setVisibility(View.GONE);
				break;
			case R.id.inland_cb:
				// isAbroad is "0" for inland and "1" for foreign; both epoch groups write the same
				// epoch field, so an epoch code only has meaning together with this value.
				select.setIsAbroad("0");
				epochLayout1.setVisibility(View.VISIBLE);
				epochLayout2.setVisibility(View.GONE);
				break;
			case R.id.foreign_cb:
				select.setIsAbroad("1");
				epochLayout1.setVisibility(View.GONE);
				epochLayout2.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			break;
		case R.id.epoch:
			// Inland epoch buttons map to codes 1 to 6; an id not listed here leaves the epoch
			// unchanged.
			switch (checkId) {
			case R.id.epoch_all_cb:
				select.setEpoch("");
				break;
			case R.id.epoch_qin_cb:
				select.setEpoch("1");
				break;
			case R.id.epoch_wei_cb:
				select.setEpoch("2");
				break;
			case R.id.epoch_sui_cb:
				select.setEpoch("3");
				break;
			case R.id.epoch_wudai_cb:
				select.setEpoch("4");
				break;
			case R.id.epoch_ming_cb:
				select.setEpoch("5");
				break;
			case R.id.epoch_jinxiandai0_cb:
				select.setEpoch("6");
				break;
			}
			break;
		case R.id.epoch2:
			// Foreign epochs reuse codes 1 to 3 in the same epoch field as the inland ones.
			switch (checkId) {
			case R.id.epoch_all2_cb:
				select.setEpoch("");
				break;
			case R.id.epoch_shiqian_cb:
				select.setEpoch("1");
				break;
			case R.id.epoch_zhongshiji_cb:
				select.setEpoch("2");
				break;
			case R.id.epoch_jinxiandai_cb:
				select.setEpoch("3");
				break;
			}
			break;
		case R.id.domain:
			switch (checkId) {
			case R.id.domain_all_cb:
				select.setField("");
				break;
			case R.id.paint_cb:
				select.setField("1");
				break;
			case R.id.sculpture_cb:
				select.setField("2");
				break;
			case R.id.calligraphy_cb:
				select.setField("3");
				break;
			}
			break;

		case R.id.letter:
			switch (checkId) {
			case R.id.letter_all_cb:
				select.setInitial(letters[0]);
				break;
			case R.id.abcd_cb:
				select.setInitial(letters[1]);
				break;
			case R.id.efg_cb:
				select.setInitial(letters[2]);
				break;
			case R.id.hijk_cb:
				select.setInitial(letters[3]);
				break;
			case R.id.lmn_cb:
				select.setInitial(letters[4]);
				break;
			case R.id.opqr_cb:
				select.setInitial(letters[5]);
				break;
			case R.id.stu_cb:
				select.setInitial(letters[6]);
				break;
			case R.id.vw_cb:
				select.setInitial(letters[7]);
				break;
			case R.id.xyz_cb:
				select.setInitial(letters[8]);
				break;
			}
			break;
		}
	}
	@OnClick(R.id.queding)
	public void onClickBtn(View v)
	{
		popupWindow.dismiss();
		// obtainMessage takes a pooled Message already bound to this handler; what = 2 tags it as
		// this menu's result.
		Message msg=handler.obtainMessage();
		msg.what=2;
		msg.obj=select;
		handler.sendMessage(msg);
	}
	public void setPopBackground(int id) {
	}

	public void addItem(View item, int index) {
		// Inserts into the inflated root at the given position, then sets the root as content
		// again so the popup picks up the new child.
		view.addView(item, index);
		popupWindow.setContentView(view);
	}

	public void showAsDropDown(View anchor) {
		isBottom = false;
		// Placed 10 px right of the anchor and popmenu_yoff below it; the focus and outside-touch
		// flags set after showing take effect through update().
		popupWindow.showAsDropDown(anchor, 10, context.getResources()
				.getDimensionPixelSize(R.dimen.popmenu_yoff));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}
	public void showAsDropBottom(View anchor) {
		isBottom = true;
		popupWindow.showAsDropDown(anchor, 10, context.getResources()
				.getDimensionPixelSize(R.dimen.popmenu_yoff));
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}
	public void dismiss(){
		popupWindow.dismiss();
	}
}
