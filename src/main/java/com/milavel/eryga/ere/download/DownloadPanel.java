package com.milavel.eryga.ere.download;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.milavel.eryga.ere.image.AssetBitmaps;
import com.milavel.eryga.ere.image.AssetDrawables;
import com.milavel.eryga.ere.image.ThumbnailLoader;
import com.milavel.eryga.ere.model.DownloadItem;
import com.milavel.eryga.ere.net.NetworkState;
import com.milavel.eryga.ere.storage.FileCache;
import com.milavel.eryga.ere.text.Strings;
import com.milavel.eryga.ere.ui.DetailView;
import com.milavel.eryga.ere.ui.ItemListView;
import com.milavel.eryga.ere.ui.RatingDrawable;
import com.milavel.eryga.ere.util.Utils;

import java.io.File;
import java.util.List;
import java.util.Random;

public class DownloadPanel extends PanelBase implements View.OnClickListener {

	/**
	 * Field initializers run after super(context) but before the constructor body, so they must
	 * use getContext(); this.context is still null here.
	 */
	private int buttonSize = Utils.dip2px(getContext(), 56);
	private int padding = Utils.dip2px(getContext(), 10);
	private int smallPadding = Utils.dip2px(getContext(), 5);
	private ImageView actionIcon;
	private TextView titleView;
	private TextView sizeView;
	private ImageView thumbnailView;
	private ImageView logoView;
	private LinearLayout contentLayout;
	/**
	 * This id is given to thumbnailView and referenced by the RIGHT_OF rule on the text column.
	 * Both must share the same value or the column loses its anchor.
	 */
	private int thumbnailId = 17;
	private TextView fileNameView;
	private LinearLayout downloadButton;
	private ImageView downloadIcon;
	private TextView statusView;

	public ItemListView listPanel;
	public DetailView detailPanel;
	public LinearLayout sideButtonGroup;

	@Override
	public void setViewMode(int viewMode) {

		listPanel.setViewMode(viewMode);
	}

	public void updateVisibility(Context context) {
		// This reads the field rather than the parameter. Both hold the same object only because
		// the constructor assigns the field before calling this.
		NetworkState connectionHelper = NetworkState.getInstance(this.context);

		if (connectionHelper.shouldHideActions()) {
			sideButtonGroup.setVisibility(View.GONE);
		} else {
			sideButtonGroup.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This can be null until setActionClickListener is called. onClick then ignores clicks.
	 */
	private View.OnClickListener externalClickListener;
	private TextView infoView;

	public DownloadPanel(Context context) {
		super(context);
		this.context = context;
		LinearLayout bottonmLayout = new LinearLayout(context);
		bottonmLayout.setOrientation(LinearLayout.VERTICAL);
		bottonmLayout.setBackgroundColor(0xffdee2e5);

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// This pins the bottom bar to the panel's bottom edge.
		params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
		// The id 20 is the anchor for the ABOVE rule on the content frame. Changing one without
		// the other detaches the content from the bar.
		bottonmLayout.setId(20);
		this.addView(bottonmLayout, params);

		LinearLayout dividerView = new LinearLayout(context);
		LinearLayout.LayoutParams ggd = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1);
		ggd.gravity = Gravity.CENTER_VERTICAL;
		dividerView.setBackgroundColor(0xffb9bcbd);
		bottonmLayout.addView(dividerView, ggd);

		FrameLayout clayout = new FrameLayout(context);
		clayout.setBackgroundColor(0xe3e4e6);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.BOTTOM;

		bottonmLayout.addView(clayout, llp);
		LinearLayout centerLayout = new LinearLayout(context);
		centerLayout.setOrientation(LinearLayout.VERTICAL);
		topBar = new LinearLayout(context);
		centerLayout.addView(topBar);

		FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params5.gravity = Gravity.CENTER;

		clayout.addView(centerLayout, params5);

		FrameLayout clayout1 = new FrameLayout(this.context);
		LayoutParams params6 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Places the content frame above the bottom bar with id 20, so the two never overlap.
		params6.addRule(ABOVE, 20);
		addView(clayout1, params6);

		contentLayout = new LinearLayout(context);
		contentLayout.setId(0);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(0xffffffff);

		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		clayout1.addView(contentLayout, params2);

		logoView = new ImageView(context);
		logoView.setImageDrawable(AssetDrawables.getDrawable(
				this.context,
				"0035.png"));

		FrameLayout.LayoutParams flayoutParams = new FrameLayout.LayoutParams(
				Utils.dip2px(this.context, 50), Utils.dip2px(this.context, 60));
		flayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		clayout1.addView(logoView, flayoutParams);

		LinearLayout lineView = new LinearLayout(context);
		lineView.setBackgroundColor(0xff008dcf);
		contentLayout.addView(lineView, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 3));

		LinearLayout clayout3 = new LinearLayout(context);
		clayout3.setOrientation(LinearLayout.HORIZONTAL);
		clayout3.setGravity(Gravity.CENTER_VERTICAL);
		contentLayout.addView(clayout3, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		LinearLayout dividerView1 = new LinearLayout(context);
		LinearLayout.LayoutParams ggd1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1);
		ggd1.gravity = Gravity.CENTER_VERTICAL;
		dividerView1.setBackgroundColor(0xffb9bcbd);

		contentLayout.addView(dividerView1, ggd1);

		RelativeLayout gLayout = new RelativeLayout(context);
		gLayout.setBackgroundColor(0xffdee2e5);
		clayout3.addView(gLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		titleView = new TextView(context);
		titleView.setSingleLine(true);
		titleView.setTextSize(18);
		titleView.setTextColor(0xff404145);
		titleView.setPadding(Utils.dip2px(context, 15), Utils.dip2px(context, 10),
				Utils.dip2px(context, 5), Utils.dip2px(context, 10));
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		gLayout.addView(titleView, lparams);

		actionIcon = new ImageView(this.context);
		// The tag is forwarded with the view to externalClickListener. The tags 5, 1 and 3 are the
		// only values here that tell the three clickable views apart.
		actionIcon.setTag(5);
		actionIcon.setOnClickListener(this);

		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int iconMargin = Utils.dip2px(this.context, 8);
		iconLayoutParams.rightMargin = iconMargin;
		iconLayoutParams.bottomMargin = iconMargin;
		iconLayoutParams.topMargin = iconMargin;

		clayout3.addView(actionIcon, iconLayoutParams);

		RelativeLayout clayout4 = new RelativeLayout(context);
		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		clayout4.setPadding(padding, padding, padding, padding);

		contentLayout.addView(clayout4, params8);

		thumbnailView = new ImageView(context);
		thumbnailView.setBackgroundDrawable(AssetDrawables
				.getDrawable(this.context, "0016.png"));

		RelativeLayout.LayoutParams imparam = new RelativeLayout.LayoutParams(
				buttonSize, buttonSize);
		imparam.addRule(CENTER_VERTICAL, TRUE);
		// The id must be set before the RIGHT_OF rule that names it is added.
		thumbnailView.setId(thumbnailId);
		clayout4.addView(thumbnailView, imparam);

		sideButtonGroup = new LinearLayout(this.context);
		LinearLayout.LayoutParams groupLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sideButtonGroup.setOrientation(LinearLayout.VERTICAL);
		sideButtonGroup.setPadding(0, 0, Utils.dip2px(context, 15), 0);
		sideButtonGroup.setLayoutParams(groupLayoutParams);

		RelativeLayout.LayoutParams params15 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		params15.addRule(ALIGN_PARENT_RIGHT, TRUE);
		params15.addRule(CENTER_VERTICAL, TRUE);

		clayout4.addView(sideButtonGroup, params15);

		// Weight 1 on both children makes charView and the button share the vertical group's
		// height.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				Utils.dip2px(this.context, 24), Utils.dip2px(this.context, 16), 1);

		ImageView charView = new ImageView(this.context);
		charView.setScaleType(ImageView.ScaleType.CENTER);
		layoutParams.bottomMargin = Utils.dip2px(this.context, 5);

		charView.setBackgroundDrawable(new BitmapDrawable(AssetBitmaps
				.load("0057.png")));
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		sideButtonGroup.addView(charView, layoutParams);

		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		Button downloadImageButton = new Button(this.context);
		downloadImageButton.setLayoutParams(layoutParams1);

		StateListDrawable sd = new StateListDrawable();

		// StateListDrawable uses the first state set that matches. A pressed button is also
		// enabled, so pressed must be added before enabled or the pressed image never shows.
		sd.addState(new int[] { android.R.attr.state_pressed },
				AssetDrawables.getButtonDrawable(context,
						"0041.png"));
		sd.addState(new int[] { android.R.attr.state_enabled },
				AssetDrawables.getButtonDrawable(context,
						"0040.png"));
		downloadImageButton.setBackgroundDrawable(sd);
		downloadImageButton.setText(Strings.DOWNLOAD_LABEL);
		downloadImageButton.setTextColor(0xffffffff);
		downloadImageButton.setOnClickListener(this);
		downloadImageButton.setTag(1);
		sideButtonGroup.addView(downloadImageButton, layoutParams1);

		LinearLayout clayout5 = new LinearLayout(context);
		clayout5.setPadding(smallPadding, smallPadding, smallPadding,
				smallPadding);

		clayout5.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout.LayoutParams lparams2 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lparams2.addRule(RIGHT_OF, thumbnailId);
		clayout4.addView(clayout5, lparams2);

		// One LayoutParams object is shared by all three rows of the text column, so changing it
		// later changes every row.
		LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		rowLayoutParams.gravity = Gravity.CENTER_VERTICAL;

		fileNameView = new TextView(context);

		fileNameView.getPaint().setFakeBoldText(true);
		fileNameView.setTextSize(16);
		fileNameView.setTextColor(0xff747778);
		fileNameView.setSingleLine();
		fileNameView.setEllipsize(TextUtils.TruncateAt.END);

		LinearLayout clayout2 = new LinearLayout(context);
		clayout2.setPadding(Utils.dip2px(this.getContext(), 2), 0, 0, 0);
		clayout2.addView(fileNameView);

		clayout5.addView(clayout2, rowLayoutParams);

		LinearLayout clayout6 = new LinearLayout(context);
		LinearLayout.LayoutParams paramsCg = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		clayout6.setPadding(0, Utils.dip2px(this.getContext(), 2), smallPadding, 0);

		clayout6.setOrientation(LinearLayout.HORIZONTAL);

		infoView = new TextView(context);
		infoView.setSingleLine();
		infoView.setTextSize(12);
		infoView.setTextColor(0xff888888);
		clayout6.addView(infoView, paramsCg);

		sizeView = new TextView(context);
		sizeView.setSingleLine();
		sizeView.setTextSize(12);
		// This is placeholder text until setSizeText replaces it.
		sizeView.setText("大小");
		sizeView.setTextColor(0xff888888);
		sizeView.setEllipsize(TextUtils.TruncateAt.END);

		// paramsCg is the same object already given to infoView, so this left margin applies to
		// both views.
		paramsCg.leftMargin = Utils.dip2px(this.getContext(), 3);
		clayout6.addView(sizeView, paramsCg);

		clayout5.addView(clayout6, rowLayoutParams);

		// The displayed rating is randomized
		Random random = new Random();
		// nextFloat is in [0, 1), so the raw value is in [4.1, 5.1). For example, 4.1 + 0.95 gives
		// 5.05, which is clamped to 5.0; 4.1 + 0.1 gives 4.2, which drops to 4.0. The result is
		// always 4.0 or a value in [4.3, 5.0].
		rating = 4.1f + random.nextFloat();

		if (rating > 5.0f) {
			rating = 5.0f;
		}

		if (rating < 4.3) {
			rating = 4.0f;
		}

		RatingDrawable ratingDrawable = new RatingDrawable(rating,
				context);

		LinearLayout clayout7 = new LinearLayout(context);
		ImageView gg = new ImageView(context);
		gg.setMinimumHeight(Utils.dip2px(this.context, 12));
		gg.setMinimumWidth(Utils.dip2px(this.context, 12));
		gg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		gg.setBackgroundDrawable(ratingDrawable);

		clayout7.setPadding(Utils.dip2px(this.getContext(), 1),
				Utils.dip2px(this.getContext(), 2), 0, 0);
		clayout7.addView(gg);

		clayout5.addView(clayout7, rowLayoutParams);

		LinearLayout clayout8 = new LinearLayout(context);
		clayout8.setBackgroundColor(0xffdee2e5);
		clayout8.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams paramsF = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout.addView(clayout8, paramsF);

		LinearLayout.LayoutParams p0 = new LinearLayout.LayoutParams(
				Utils.dip2px(this.context, 18), Utils.dip2px(this.context, 18));
		p0.gravity = Gravity.CENTER_VERTICAL;
		p0.leftMargin = Utils.dip2px(context, 20);
		p0.bottomMargin = p0.topMargin = Utils.dip2px(context, 10);

		ImageView imgView0 = new ImageView(context);
		imgView0.setImageDrawable(AssetDrawables
				.getDrawable(this.context, "0036.png"));
		clayout8.addView(imgView0, p0);

		LinearLayout.LayoutParams pds0 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pds0.gravity = Gravity.CENTER_VERTICAL;
		pds0.leftMargin = Utils.dip2px(context, 10);
		pds0.bottomMargin = pds0.topMargin = Utils.dip2px(context, 10);

		TextView infoText = new TextView(context);
		infoText.setText(Strings.BADGE_LEFT);
		infoText.setTextColor(0xff000000);

		clayout8.addView(infoText, pds0);

		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
				Utils.dip2px(this.context, 18), Utils.dip2px(this.context, 18));
		p1.gravity = Gravity.CENTER_VERTICAL;
		p1.leftMargin = Utils.dip2px(context, 10);
		p1.bottomMargin = p1.topMargin = Utils.dip2px(context, 10);

		ImageView imgView = new ImageView(context);
		imgView.setImageDrawable(AssetDrawables
				.getDrawable(this.context, "0037.png"));

		clayout8.addView(imgView, p1);

		LinearLayout.LayoutParams pds = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pds.gravity = Gravity.CENTER_VERTICAL;
		pds.topMargin = pds.bottomMargin = Utils.dip2px(context, 10);
		pds.leftMargin = Utils.dip2px(context, 10);

		TextView infoTextY = new TextView(context);

		infoTextY.setTextColor(0xff000000);
		infoTextY.setText(Strings.BADGE_MIDDLE);
		clayout8.addView(infoTextY, pds);

		LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
				Utils.dip2px(this.context, 18), Utils.dip2px(this.context, 18));
		p2.gravity = Gravity.CENTER_VERTICAL;
		p2.leftMargin = Utils.dip2px(context, 10);
		p2.bottomMargin = p2.topMargin = Utils.dip2px(context, 10);

		ImageView imgView2 = new ImageView(context);
		imgView2.setImageDrawable(AssetDrawables
				.getDrawable(this.context, "0038.png"));

		clayout8.addView(imgView2, p2);

		LinearLayout.LayoutParams pds2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pds2.gravity = Gravity.CENTER_VERTICAL;
		pds2.topMargin = pds2.bottomMargin = Utils.dip2px(context, 10);
		pds2.leftMargin = Utils.dip2px(context, 10);

		TextView infoText2 = new TextView(context);

		infoText2.setTextColor(0xff000000);
		infoText2.setText(Strings.BADGE_RIGHT);
		clayout8.addView(infoText2, pds2);

		ScrollView scrollView = new ScrollView(context);
		LinearLayout.LayoutParams sg = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);

		contentLayout.addView(scrollView, sg);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setPadding(0, 0, 0, 0);
		scrollView.addView(box, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		LinearLayout btnLayout = new LinearLayout(this.context);
		btnLayout.setPadding(Utils.dip2px(this.context, 10), Utils.dip2px(this.context, 6),
				Utils.dip2px(this.context, 10), 0);

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		box.addView(btnLayout, params1);

		firstTabButton = new Button(this.context);
		LinearLayout.LayoutParams tparams = new LinearLayout.LayoutParams(
				Utils.dip2px(this.context, 80), Utils.dip2px(this.context, 30));
		tparams.gravity = Gravity.CENTER_HORIZONTAL;
		// Ids 18 and 19 must match the cases in TabClickListener, or tab clicks are ignored.
		firstTabButton.setId(18);
		// tabClickListener is a field initializer, so it is already set here even though it is
		// declared below the constructor.
		firstTabButton.setOnClickListener(tabClickListener);
		StateListDrawable tsd = new StateListDrawable();
		tsd.addState(new int[] { android.R.attr.state_pressed },
				new BitmapDrawable(AssetBitmaps.load(
						"0062.png")));
		// As with the pressed state, selected must come before enabled so a selected tab shows its
		// own image.
		tsd.addState(new int[] { android.R.attr.state_selected },
				new BitmapDrawable(AssetBitmaps.load(
						"0063.png")));
		tsd.addState(new int[] { android.R.attr.state_enabled },
				new BitmapDrawable(AssetBitmaps.load(
						"0061.png")));
		firstTabButton.setBackgroundDrawable(tsd);

		// The same tparams object sizes both tab buttons.
		btnLayout.addView(firstTabButton, tparams);

		secondTabButton = new Button(this.context);
		secondTabButton.setId(19);
		secondTabButton.setOnClickListener(tabClickListener);
		StateListDrawable csd = new StateListDrawable();
		csd.addState(new int[] { android.R.attr.state_pressed },
				new BitmapDrawable(AssetBitmaps.load(
						"0059.png")));
		csd.addState(new int[] { android.R.attr.state_selected },
				new BitmapDrawable(AssetBitmaps.load(
						"0060.png")));
		csd.addState(new int[] { android.R.attr.state_enabled },
				new BitmapDrawable(AssetBitmaps.load(
						"0058.png")));
		secondTabButton.setBackgroundDrawable(csd);

		btnLayout.addView(secondTabButton, tparams);

		firstTabButton.setSelected(true);
		secondTabButton.setSelected(false);

		// Flipper child order matters: listPanel is child 0 and detailPanel is child 1. The tab
		// listener and the useSecondTab check both rely on these indices.
		listPanel = new ItemListView(
				this.context);
		detailPanel = new DetailView(context);

		tabFlipper = new ViewFlipper(this.context);

		LinearLayout.LayoutParams sparams1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		tabFlipper.addView(listPanel, sparams1);
		tabFlipper.addView(detailPanel, sparams1);

		box.addView(tabFlipper, sparams1);

		// useSecondTab is initialized to false before the constructor body runs, so construction
		// always shows child 0 unless that initializer changes.
		if (useSecondTab) {
			tabFlipper.setDisplayedChild(1);
		} else {
			tabFlipper.setDisplayedChild(0);
		}

		downloadButton = new LinearLayout(context);
		downloadButton.setGravity(Gravity.CENTER);
		StateListDrawable downloadAdd = new StateListDrawable();
		downloadAdd.addState(new int[] { android.R.attr.state_pressed },
				AssetDrawables.getButtonDrawable(context,
						"0041.png"));
		downloadAdd.addState(new int[] { android.R.attr.state_enabled },
				AssetDrawables.getButtonDrawable(context,
						"0040.png"));
		downloadButton.setBackgroundDrawable(downloadAdd);
		downloadButton.setTag(3);
		downloadButton.setOnClickListener(this);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		String netType = NetworkState.getInstance(this.context).getNetworkType().toLowerCase();
		// On wifi the button keeps a 5 dp right margin; otherwise the right margin is 0.
		if ("wifi".equals(netType))
			params3.setMargins(Utils.dip2px(this.context, 5),
					Utils.dip2px(this.context, 5), Utils.dip2px(this.context, 5),
					Utils.dip2px(this.context, 5));
		else
			params3.setMargins(Utils.dip2px(this.context, 5),
					Utils.dip2px(this.context, 5), Utils.dip2px(this.context, 0),
					Utils.dip2px(this.context, 5));
		// Weight 1 lets the download button take the free width of topBar.
		params3.weight = 1f;

		params3.gravity = Gravity.CENTER;

		topBar.addView(downloadButton, params3);

		downloadIcon = new ImageView(context);
		downloadIcon.setBackgroundDrawable(AssetDrawables
				.getDrawable(this.context, "0043.png"));
		LinearLayout.LayoutParams iparam = new LinearLayout.LayoutParams(
				Utils.dip2px(this.context, 18),
				Utils.dip2px(this.context, 18));
		iparam.rightMargin = Utils.dip2px(this.context, 5);

		downloadButton.addView(downloadIcon, iparam);

		statusView = new TextView(context);
		statusView.setText(Strings.STATUS_IDLE);
		statusView.setTextColor(0xffffffff);
		statusView.setTextSize(20);
		statusView.setSingleLine(true);

		downloadButton.addView(statusView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		percentView = new TextView(context);
		percentView.setTextColor(0xffffffff);
		percentView.setTextSize(16);
		percentView.setSingleLine(true);
		// The view stays hidden until showProgress makes it visible.
		percentView.setVisibility(View.GONE);
		downloadButton.addView(percentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// This must run after sideButtonGroup is created, because it sets that group's visibility.
		updateVisibility(context);

		listPanel.attachTo(this);
	}

	/**
	 * Listener class for our different view clicks
	 */
	View.OnClickListener tabClickListener = new TabClickListener(this);

	private LinearLayout topBar;
	Button firstTabButton;
	Button secondTabButton;
	ViewFlipper tabFlipper;
	public boolean useSecondTab = false;
	private Context context;
	private TextView percentView;
	private float rating;

	@Override
	public void setFilter(String filter) {
		listPanel.setFilter(filter);

	}

	@Override
	public void setActionClickListener(View.OnClickListener listener) {
		// The same listener is handed to listPanel, so clicks here and in the list reach one
		// handler.
		externalClickListener = listener;
		listPanel.setActionClickListener(listener);
	}

	@Override
	public void setOnItemClickListener(
			AdapterView.OnItemClickListener listener) {

		listPanel.setItemClickListener(listener);
	}

	@Override
	public void setDescription(String description) {
	}

	@Override
	public void loadThumbnail(DownloadItem item) {
		File file = FileCache.getIconFile(item);
		ThumbnailLoader.getInstance(this.getContext()).display(thumbnailView, item.iconUrl, file, null);
	}

	@Override
	public void setFileName(String name) {

		fileNameView.setText(name);
	}

	@Override
	public void setItems(List items) {

		listPanel.setItems(items);
	}

	@Override
	public void setExpanded(boolean expanded) {
	}

	@Override
	public boolean isContentVisible() {

		return listPanel.isContentVisible(contentLayout);
	}

	@Override
	public void reset() {
		listPanel.reset();

	}

	@Override
	public void showProgress(int percent) {
		setStatusText(Strings.STATUS_DOWNLOADING);
		downloadIcon.setVisibility(View.GONE);

		percentView.setVisibility(View.VISIBLE);

		percentView.setText(String.valueOf(percent) + "%");
	}

	@Override
	public void addItem(DownloadItem item) {
		listPanel.addItem(item);
	}

	@Override
	public void setTitle(String text) {
		titleView.setText(text);
	}

	@Override
	public void refreshList() {
		listPanel.refresh();

	}

	@Override
	public void showReady() {
		statusView.setText(Strings.STATUS_READY);
		downloadIcon.setVisibility(View.GONE);
	}

	@Override
	public void refreshStatus(DownloadItem item) {
		if (Utils.isInstalled(context, item.packageName)) {
			this.showReady();
		}
	}

	@Override
	public void showFinished() {
		setStatusText(Strings.STATUS_FINISHED);
		downloadIcon.setVisibility(View.GONE);
		percentView.setVisibility(View.GONE);
		hideExtras();

	}

	@Override
	public void setSizeText(String inText) {

		sizeView.setText(inText);
	}

	@Override
	public void setStatusText(String inText) {

		statusView.setText(inText);
	}

	@Override
	public void setInfoText(String detailText) {

		infoView.setText(detailText);
	}

	@Override
	public void setDetailText(String text) {

		detailPanel.setDetailText(text);
	}

	@Override
	public void onClick(View v) {
		if (externalClickListener != null) {
			externalClickListener.onClick(v);
		}
	}
}
