/*
 * Builds a download screen in code, as a RelativeLayout. A bottom bar holds a weighted download
 * button, and above it sits a content area with several parts: a title row, a summary block
 * (thumbnail, file name, info and size text, a rating image, and a side download button), a row of
 * three badges, and a scrollable pair of tabs whose bodies, a list view and a detail view, live in
 * a ViewFlipper. The PanelBase methods either write straight into these views or delegate to the
 * list view. Clicks on the tagged buttons go to the single listener given through
 * setActionClickListener. Tab clicks go to TabClickListener, which reads and writes the
 * package-private tab fields. The constructor creates every view, so the setters depend on it
 * having completed.
 */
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
	 * These sizes are converted from dp to pixels once per instance. Field initializers run after
	 * the PanelBase constructor returns, so getContext() already holds the context here.
	 */
	private int thumbnailSize = Utils.dip2px(getContext(), 56);
	private int padding = Utils.dip2px(getContext(), 10);
	private int smallPadding = Utils.dip2px(getContext(), 5);
	private ImageView actionIcon;
	private TextView titleView;
	private TextView sizeView;
	private ImageView thumbnailView;
	private ImageView logoView;
	private LinearLayout contentLayout;
	/**
	 * Id given to thumbnailView so that textColumn can be placed RIGHT_OF it. Both places read
	 * this field, so they stay in step only if this value is changed here.
	 */
	private int thumbnailId = 17;
	private TextView fileNameView;
	private LinearLayout downloadButton;
	private ImageView downloadIcon;
	private TextView statusView;

	/**
	 * Target of most delegating methods below: filter, items, view mode, item clicks, reset,
	 * refresh and content visibility all pass through to it.
	 */
	public ItemListView listPanel;
	public DetailView detailPanel;
	/**
	 * Public so that callers, as well as updateVisibility, can hide or show the side icon and side
	 * download button together.
	 */
	public LinearLayout sideButtonGroup;

	@Override
	public void setViewMode(int viewMode) {

		listPanel.setViewMode(viewMode);
	}

	/**
	 * Chooses GONE or VISIBLE for the side button group from NetworkState.shouldHideActions(),
	 * using this panel's own context field to get the NetworkState instance. The constructor calls
	 * it only after sideButtonGroup exists; calling it earlier would hit a null field.
	 */
	public void updateVisibility(Context context) {
		NetworkState networkState = NetworkState.getInstance(this.context);

		if (networkState.shouldHideActions()) {
			sideButtonGroup.setVisibility(View.GONE);
		} else {
			sideButtonGroup.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Receives clicks on actionIcon, the side download button and downloadButton. It is null until
	 * setActionClickListener runs, and until then onClick drops those clicks.
	 */
	private View.OnClickListener externalClickListener;
	private TextView infoView;

	/**
	 * Builds the whole view tree in a fixed order, and several steps rely on earlier ones. For
	 * example, id 20 must be set before the content frame's ABOVE rule, and the thumbnail id must
	 * be set before the text column's RIGHT_OF rule.
	 */
	public DownloadPanel(Context context) {
		super(context);
		// Stored in this class's own context field, which the rest of the constructor and
		// updateVisibility read through this.context.
		this.context = context;
		LinearLayout bottomLayout = new LinearLayout(context);
		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		bottomLayout.setBackgroundColor(0xffdee2e5);

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// This pins the bottom bar to the panel's bottom edge.
		params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
		// Id 20 is the anchor that contentFrameParams.addRule(ABOVE, 20) refers to further down.
		// It keeps the content frame from extending under this bottom bar.
		bottomLayout.setId(20);
		this.addView(bottomLayout, params);

		LinearLayout dividerView = new LinearLayout(context);
		// A one-pixel-high grey strip forms the top edge of the bottom bar. The height argument is
		// raw pixels, not dp.
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1);
		dividerParams.gravity = Gravity.CENTER_VERTICAL;
		dividerView.setBackgroundColor(0xffb9bcbd);
		bottomLayout.addView(dividerView, dividerParams);

		FrameLayout bottomFrame = new FrameLayout(context);
		bottomFrame.setBackgroundColor(0xe3e4e6);
		LinearLayout.LayoutParams bottomFrameParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		bottomFrameParams.gravity = Gravity.BOTTOM;

		bottomLayout.addView(bottomFrame, bottomFrameParams);
		LinearLayout centerLayout = new LinearLayout(context);
		centerLayout.setOrientation(LinearLayout.VERTICAL);
		// downloadBar is created here but filled only near the end of the constructor, when
		// downloadButton is added to it.
		downloadBar = new LinearLayout(context);
		centerLayout.addView(downloadBar);

		FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		centerParams.gravity = Gravity.CENTER;

		bottomFrame.addView(centerLayout, centerParams);

		FrameLayout contentFrame = new FrameLayout(this.context);
		LayoutParams contentFrameParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Refers to bottomLayout's id 20, so the content frame fills the height left above the
		// bottom bar.
		contentFrameParams.addRule(ABOVE, 20);
		addView(contentFrame, contentFrameParams);

		contentLayout = new LinearLayout(context);
		contentLayout.setId(0);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(0xffffffff);

		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		contentFrame.addView(contentLayout, contentParams);

		// This view is added to contentFrame after contentLayout, so the FrameLayout draws it on
		// top of the content's top-left corner, 50 by 60 dp.
		logoView = new ImageView(context);
		logoView.setImageDrawable(AssetDrawables.getDrawable(
				this.context,
				"0035.png"));

		FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
				Utils.dip2px(this.context, 50), Utils.dip2px(this.context, 60));
		logoParams.gravity = Gravity.LEFT | Gravity.TOP;
		contentFrame.addView(logoView, logoParams);

		LinearLayout lineView = new LinearLayout(context);
		lineView.setBackgroundColor(0xff008dcf);
		// A three-pixel colored line at the very top of the content, above the title row.
		contentLayout.addView(lineView, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 3));

		LinearLayout titleRow = new LinearLayout(context);
		titleRow.setOrientation(LinearLayout.HORIZONTAL);
		titleRow.setGravity(Gravity.CENTER_VERTICAL);
		contentLayout.addView(titleRow, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		LinearLayout dividerView1 = new LinearLayout(context);
		LinearLayout.LayoutParams dividerParams1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1);
		dividerParams1.gravity = Gravity.CENTER_VERTICAL;
		dividerView1.setBackgroundColor(0xffb9bcbd);

		contentLayout.addView(dividerView1, dividerParams1);

		RelativeLayout titleLayout = new RelativeLayout(context);
		titleLayout.setBackgroundColor(0xffdee2e5);
		titleRow.addView(titleLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		titleView = new TextView(context);
		titleView.setSingleLine(true);
		titleView.setTextSize(18);
		titleView.setTextColor(0xff404145);
		titleView.setPadding(Utils.dip2px(context, 15), Utils.dip2px(context, 10),
				Utils.dip2px(context, 5), Utils.dip2px(context, 10));
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleLayout.addView(titleView, titleParams);

		actionIcon = new ImageView(this.context);
		// Tag 5 lets the external click listener tell this icon apart from the download buttons,
		// which carry tags 1 and 3. onClick here passes the view on without reading its tag.
		actionIcon.setTag(5);
		actionIcon.setOnClickListener(this);

		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int iconMargin = Utils.dip2px(this.context, 8);
		iconLayoutParams.rightMargin = iconMargin;
		iconLayoutParams.bottomMargin = iconMargin;
		iconLayoutParams.topMargin = iconMargin;

		titleRow.addView(actionIcon, iconLayoutParams);

		RelativeLayout summaryLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams summaryParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		summaryLayout.setPadding(padding, padding, padding, padding);

		contentLayout.addView(summaryLayout, summaryParams);

		thumbnailView = new ImageView(context);
		thumbnailView.setBackgroundDrawable(AssetDrawables
				.getDrawable(this.context, "0016.png"));

		RelativeLayout.LayoutParams thumbnailParams = new RelativeLayout.LayoutParams(
				thumbnailSize, thumbnailSize);
		thumbnailParams.addRule(CENTER_VERTICAL, TRUE);
		// The id has to be set before textColumnParams uses it in a RIGHT_OF rule. Both views are
		// children of summaryLayout, as a RelativeLayout sibling rule requires.
		thumbnailView.setId(thumbnailId);
		summaryLayout.addView(thumbnailView, thumbnailParams);

		sideButtonGroup = new LinearLayout(this.context);
		LinearLayout.LayoutParams groupLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sideButtonGroup.setOrientation(LinearLayout.VERTICAL);
		sideButtonGroup.setPadding(0, 0, Utils.dip2px(context, 15), 0);
		sideButtonGroup.setLayoutParams(groupLayoutParams);

		RelativeLayout.LayoutParams sideGroupParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Right-aligned and vertically centered inside summaryLayout, independently of the
		// thumbnail and text column.
		sideGroupParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
		sideGroupParams.addRule(CENTER_VERTICAL, TRUE);

		summaryLayout.addView(sideButtonGroup, sideGroupParams);

		// Weight 1 on both children makes sideIcon and the button share the vertical group's
		// height.
		LinearLayout.LayoutParams sideIconParams = new LinearLayout.LayoutParams(
				Utils.dip2px(this.context, 24), Utils.dip2px(this.context, 16), 1);

		ImageView sideIcon = new ImageView(this.context);
		sideIcon.setScaleType(ImageView.ScaleType.CENTER);
		sideIconParams.bottomMargin = Utils.dip2px(this.context, 5);

		sideIcon.setBackgroundDrawable(new BitmapDrawable(AssetBitmaps
				.load("0057.png")));
		sideIconParams.gravity = Gravity.CENTER_HORIZONTAL;
		sideButtonGroup.addView(sideIcon, sideIconParams);

		LinearLayout.LayoutParams sideButtonParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		Button sideDownloadButton = new Button(this.context);
		sideDownloadButton.setLayoutParams(sideButtonParams);

		StateListDrawable sideButtonStates = new StateListDrawable();

		// A StateListDrawable uses the first state set that matches. state_pressed is listed
		// before state_enabled so the pressed image wins while the button is held.
		sideButtonStates.addState(new int[] { android.R.attr.state_pressed },
				AssetDrawables.getButtonDrawable(context,
						"0041.png"));
		sideButtonStates.addState(new int[] { android.R.attr.state_enabled },
				AssetDrawables.getButtonDrawable(context,
						"0040.png"));
		sideDownloadButton.setBackgroundDrawable(sideButtonStates);
		sideDownloadButton.setText(Strings.DOWNLOAD_LABEL);
		sideDownloadButton.setTextColor(0xffffffff);
		sideDownloadButton.setOnClickListener(this);
		// Tag 1 marks the side download button for the external listener.
		sideDownloadButton.setTag(1);
		sideButtonGroup.addView(sideDownloadButton, sideButtonParams);

		LinearLayout textColumn = new LinearLayout(context);
		textColumn.setPadding(smallPadding, smallPadding, smallPadding,
				smallPadding);

		textColumn.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout.LayoutParams textColumnParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textColumnParams.addRule(RIGHT_OF, thumbnailId);
		summaryLayout.addView(textColumn, textColumnParams);

		LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		rowLayoutParams.gravity = Gravity.CENTER_VERTICAL;

		fileNameView = new TextView(context);

		fileNameView.getPaint().setFakeBoldText(true);
		fileNameView.setTextSize(16);
		fileNameView.setTextColor(0xff747778);
		fileNameView.setSingleLine();
		// Together with setSingleLine, this cuts a long file name at the end with an ellipsis
		// instead of wrapping it.
		fileNameView.setEllipsize(TextUtils.TruncateAt.END);

		LinearLayout fileNameRow = new LinearLayout(context);
		fileNameRow.setPadding(Utils.dip2px(this.getContext(), 2), 0, 0, 0);
		fileNameRow.addView(fileNameView);

		textColumn.addView(fileNameRow, rowLayoutParams);

		LinearLayout infoRow = new LinearLayout(context);
		LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		infoRow.setPadding(0, Utils.dip2px(this.getContext(), 2), smallPadding, 0);

		infoRow.setOrientation(LinearLayout.HORIZONTAL);

		infoView = new TextView(context);
		infoView.setSingleLine();
		infoView.setTextSize(12);
		infoView.setTextColor(0xff888888);
		infoRow.addView(infoView, infoParams);

		sizeView = new TextView(context);
		sizeView.setSingleLine();
		sizeView.setTextSize(12);
		sizeView.setText("大小");
		sizeView.setTextColor(0xff888888);
		sizeView.setEllipsize(TextUtils.TruncateAt.END);

		// infoParams is the same object already given to infoView, so this left margin applies to
		// both views.
		infoParams.leftMargin = Utils.dip2px(this.getContext(), 3);
		infoRow.addView(sizeView, infoParams);

		textColumn.addView(infoRow, rowLayoutParams);

		// The displayed rating is randomized
		Random random = new Random();
		// nextFloat() returns a value in [0, 1), so rating starts in [4.1, 5.1). For example, 0.95
		// gives 5.05, which is capped to 5.0, and 0.15 gives 4.25, which is lowered to 4.0 below.
		rating = 4.1f + random.nextFloat();

		if (rating > 5.0f) {
			rating = 5.0f;
		}

		// Any value from 4.1 up to just under 4.3 becomes 4.0. The rating therefore ends as 4.0 or
		// somewhere in [4.3, 5.0].
		if (rating < 4.3) {
			rating = 4.0f;
		}

		// The rating is passed once at construction. Nothing else in this class changes it, so it
		// stays fixed for the panel's life.
		RatingDrawable ratingDrawable = new RatingDrawable(rating,
				context);

		LinearLayout ratingRow = new LinearLayout(context);
		ImageView ratingView = new ImageView(context);
		ratingView.setMinimumHeight(Utils.dip2px(this.context, 12));
		ratingView.setMinimumWidth(Utils.dip2px(this.context, 12));
		ratingView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ratingView.setBackgroundDrawable(ratingDrawable);

		ratingRow.setPadding(Utils.dip2px(this.getContext(), 1),
				Utils.dip2px(this.getContext(), 2), 0, 0);
		ratingRow.addView(ratingView);

		textColumn.addView(ratingRow, rowLayoutParams);

		// Three icon-and-text pairs in one horizontal strip. Each pair uses its own params
		// objects, so their margins can be changed separately.
		LinearLayout badgeRow = new LinearLayout(context);
		badgeRow.setBackgroundColor(0xffdee2e5);
		badgeRow.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams badgeRowParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout.addView(badgeRow, badgeRowParams);

		LinearLayout.LayoutParams leftBadgeIconParams = new LinearLayout.LayoutParams(
				Utils.dip2px(this.context, 18), Utils.dip2px(this.context, 18));
		leftBadgeIconParams.gravity = Gravity.CENTER_VERTICAL;
		// Only the first badge icon gets a 20 dp left margin. The later icons and texts use 10 dp,
		// so the row starts further indented than the gaps between its items.
		leftBadgeIconParams.leftMargin = Utils.dip2px(context, 20);
		leftBadgeIconParams.bottomMargin = leftBadgeIconParams.topMargin = Utils.dip2px(context, 10);

		ImageView leftBadgeIcon = new ImageView(context);
		leftBadgeIcon.setImageDrawable(AssetDrawables
				.getDrawable(this.context, "0036.png"));
		badgeRow.addView(leftBadgeIcon, leftBadgeIconParams);

		LinearLayout.LayoutParams leftBadgeTextParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftBadgeTextParams.gravity = Gravity.CENTER_VERTICAL;
		leftBadgeTextParams.leftMargin = Utils.dip2px(context, 10);
		leftBadgeTextParams.bottomMargin = leftBadgeTextParams.topMargin = Utils.dip2px(context, 10);

		TextView leftBadgeText = new TextView(context);
		leftBadgeText.setText(Strings.BADGE_LEFT);
		leftBadgeText.setTextColor(0xff000000);

		badgeRow.addView(leftBadgeText, leftBadgeTextParams);

		LinearLayout.LayoutParams middleBadgeIconParams = new LinearLayout.LayoutParams(
				Utils.dip2px(this.context, 18), Utils.dip2px(this.context, 18));
		middleBadgeIconParams.gravity = Gravity.CENTER_VERTICAL;
		middleBadgeIconParams.leftMargin = Utils.dip2px(context, 10);
		middleBadgeIconParams.bottomMargin = middleBadgeIconParams.topMargin = Utils.dip2px(context, 10);

		ImageView middleBadgeIcon = new ImageView(context);
		middleBadgeIcon.setImageDrawable(AssetDrawables
				.getDrawable(this.context, "0037.png"));

		badgeRow.addView(middleBadgeIcon, middleBadgeIconParams);

		LinearLayout.LayoutParams middleBadgeTextParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		middleBadgeTextParams.gravity = Gravity.CENTER_VERTICAL;
		middleBadgeTextParams.topMargin = middleBadgeTextParams.bottomMargin = Utils.dip2px(context, 10);
		middleBadgeTextParams.leftMargin = Utils.dip2px(context, 10);

		TextView middleBadgeText = new TextView(context);

		middleBadgeText.setTextColor(0xff000000);
		middleBadgeText.setText(Strings.BADGE_MIDDLE);
		badgeRow.addView(middleBadgeText, middleBadgeTextParams);

		LinearLayout.LayoutParams rightBadgeIconParams = new LinearLayout.LayoutParams(
				Utils.dip2px(this.context, 18), Utils.dip2px(this.context, 18));
		rightBadgeIconParams.gravity = Gravity.CENTER_VERTICAL;
		rightBadgeIconParams.leftMargin = Utils.dip2px(context, 10);
		rightBadgeIconParams.bottomMargin = rightBadgeIconParams.topMargin = Utils.dip2px(context, 10);

		ImageView rightBadgeIcon = new ImageView(context);
		rightBadgeIcon.setImageDrawable(AssetDrawables
				.getDrawable(this.context, "0038.png"));

		badgeRow.addView(rightBadgeIcon, rightBadgeIconParams);

		LinearLayout.LayoutParams rightBadgeTextParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightBadgeTextParams.gravity = Gravity.CENTER_VERTICAL;
		rightBadgeTextParams.topMargin = rightBadgeTextParams.bottomMargin = Utils.dip2px(context, 10);
		rightBadgeTextParams.leftMargin = Utils.dip2px(context, 10);

		TextView rightBadgeText = new TextView(context);

		rightBadgeText.setTextColor(0xff000000);
		rightBadgeText.setText(Strings.BADGE_RIGHT);
		badgeRow.addView(rightBadgeText, rightBadgeTextParams);

		ScrollView scrollView = new ScrollView(context);
		// Weight 1 gives the scroll view whatever height contentLayout has left after the title,
		// summary and badge rows.
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);

		contentLayout.addView(scrollView, scrollParams);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setPadding(0, 0, 0, 0);
		scrollView.addView(box, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		LinearLayout tabBar = new LinearLayout(this.context);
		tabBar.setPadding(Utils.dip2px(this.context, 10), Utils.dip2px(this.context, 6),
				Utils.dip2px(this.context, 10), 0);

		LinearLayout.LayoutParams tabBarParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tabBar.setGravity(Gravity.CENTER_HORIZONTAL);
		box.addView(tabBar, tabBarParams);

		firstTabButton = new Button(this.context);
		LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
				Utils.dip2px(this.context, 80), Utils.dip2px(this.context, 30));
		tabParams.gravity = Gravity.CENTER_HORIZONTAL;
		// Ids 18 and 19 are the exact values TabClickListener switches on. Changing one here
		// without changing it there stops that tab from responding.
		firstTabButton.setId(18);
		// tabClickListener is declared after this constructor, but field initializers run before
		// the constructor body, so it is already set here.
		firstTabButton.setOnClickListener(tabClickListener);
		StateListDrawable firstTabStates = new StateListDrawable();
		// The order pressed, selected, enabled means the pressed image shows even on the selected
		// tab, and the selected image beats the plain enabled one.
		firstTabStates.addState(new int[] { android.R.attr.state_pressed },
				new BitmapDrawable(AssetBitmaps.load(
						"0062.png")));
		firstTabStates.addState(new int[] { android.R.attr.state_selected },
				new BitmapDrawable(AssetBitmaps.load(
						"0063.png")));
		firstTabStates.addState(new int[] { android.R.attr.state_enabled },
				new BitmapDrawable(AssetBitmaps.load(
						"0061.png")));
		firstTabButton.setBackgroundDrawable(firstTabStates);

		// The same tabParams object sizes both tab buttons.
		tabBar.addView(firstTabButton, tabParams);

		secondTabButton = new Button(this.context);
		secondTabButton.setId(19);
		secondTabButton.setOnClickListener(tabClickListener);
		StateListDrawable secondTabStates = new StateListDrawable();
		secondTabStates.addState(new int[] { android.R.attr.state_pressed },
				new BitmapDrawable(AssetBitmaps.load(
						"0059.png")));
		secondTabStates.addState(new int[] { android.R.attr.state_selected },
				new BitmapDrawable(AssetBitmaps.load(
						"0060.png")));
		secondTabStates.addState(new int[] { android.R.attr.state_enabled },
				new BitmapDrawable(AssetBitmaps.load(
						"0058.png")));
		secondTabButton.setBackgroundDrawable(secondTabStates);

		tabBar.addView(secondTabButton, tabParams);

		// The first tab starts selected, which matches the flipper showing child 0 below.
		firstTabButton.setSelected(true);
		secondTabButton.setSelected(false);

		listPanel = new ItemListView(
				this.context);
		detailPanel = new DetailView(context);

		tabFlipper = new ViewFlipper(this.context);

		LinearLayout.LayoutParams flipperParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		// The add order fixes the child indexes: listPanel is 0 and detailPanel is 1. These are
		// the indexes the branch below and TabClickListener pass to setDisplayedChild.
		tabFlipper.addView(listPanel, flipperParams);
		tabFlipper.addView(detailPanel, flipperParams);

		box.addView(tabFlipper, flipperParams);

		// During construction, useSecondTab still holds its initial value false, so this picks
		// child 0.
		if (useSecondTab) {
			tabFlipper.setDisplayedChild(1);
		} else {
			tabFlipper.setDisplayedChild(0);
		}

		downloadButton = new LinearLayout(context);
		downloadButton.setGravity(Gravity.CENTER);
		StateListDrawable downloadButtonStates = new StateListDrawable();
		downloadButtonStates.addState(new int[] { android.R.attr.state_pressed },
				AssetDrawables.getButtonDrawable(context,
						"0041.png"));
		downloadButtonStates.addState(new int[] { android.R.attr.state_enabled },
				AssetDrawables.getButtonDrawable(context,
						"0040.png"));
		downloadButton.setBackgroundDrawable(downloadButtonStates);
		// Tag 3 marks the bottom download button for the external listener.
		downloadButton.setTag(3);
		downloadButton.setOnClickListener(this);
		LinearLayout.LayoutParams downloadButtonParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		// The network type is lower-cased before the comparison, so "WIFI" also matches. On any
		// other type, the button's right margin drops from 5 dp to 0.
		String netType = NetworkState.getInstance(this.context).getNetworkType().toLowerCase();
		if ("wifi".equals(netType))
			downloadButtonParams.setMargins(Utils.dip2px(this.context, 5),
					Utils.dip2px(this.context, 5), Utils.dip2px(this.context, 5),
					Utils.dip2px(this.context, 5));
		else
			downloadButtonParams.setMargins(Utils.dip2px(this.context, 5),
					Utils.dip2px(this.context, 5), Utils.dip2px(this.context, 0),
					Utils.dip2px(this.context, 5));
		// Weight 1 lets the download button take the free width of downloadBar.
		downloadButtonParams.weight = 1f;

		downloadButtonParams.gravity = Gravity.CENTER;

		downloadBar.addView(downloadButton, downloadButtonParams);

		downloadIcon = new ImageView(context);
		downloadIcon.setBackgroundDrawable(AssetDrawables
				.getDrawable(this.context, "0043.png"));
		LinearLayout.LayoutParams downloadIconParams = new LinearLayout.LayoutParams(
				Utils.dip2px(this.context, 18),
				Utils.dip2px(this.context, 18));
		downloadIconParams.rightMargin = Utils.dip2px(this.context, 5);

		downloadButton.addView(downloadIcon, downloadIconParams);

		statusView = new TextView(context);
		statusView.setText(Strings.STATUS_IDLE);
		statusView.setTextColor(0xffffffff);
		statusView.setTextSize(20);
		statusView.setSingleLine(true);

		downloadButton.addView(statusView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Starts hidden; showProgress makes it visible and showFinished hides it again.
		percentView = new TextView(context);
		percentView.setTextColor(0xffffffff);
		percentView.setTextSize(16);
		percentView.setSingleLine(true);
		percentView.setVisibility(View.GONE);
		downloadButton.addView(percentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Runs after sideButtonGroup has been built, so it can set that group's visibility.
		updateVisibility(context);

		// Called last, once every view of the panel exists.
		listPanel.attachTo(this);
	}

	/**
	 * Listener for the two tab buttons
	 */
	View.OnClickListener tabClickListener = new TabClickListener(this);

	private LinearLayout downloadBar;
	Button firstTabButton;
	Button secondTabButton;
	ViewFlipper tabFlipper;
	/**
	 * Records which tab is showing. TabClickListener sets it on each tab click, and the
	 * constructor reads it to choose the flipper child.
	 */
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
		// Kept for this panel's own tagged buttons and also passed to listPanel, so a single
		// listener receives clicks from both.
		externalClickListener = listener;
		listPanel.setActionClickListener(listener);
	}

	@Override
	public void setOnItemClickListener(
			AdapterView.OnItemClickListener listener) {

		listPanel.setItemClickListener(listener);
	}

	/**
	 * Empty override, so descriptions passed to this panel are ignored.
	 */
	@Override
	public void setDescription(String description) {
	}

	@Override
	public void loadThumbnail(DownloadItem item) {
		// FileCache supplies the local icon file for the item. ThumbnailLoader then displays the
		// image at item.iconUrl into thumbnailView, with that file passed along as well.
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

	/**
	 * Empty override; this panel has no expanded state to change.
	 */
	@Override
	public void setExpanded(boolean expanded) {
	}

	@Override
	public boolean isContentVisible() {

		// Hands contentLayout to the list view, which makes the visibility decision.
		return listPanel.isContentVisible(contentLayout);
	}

	@Override
	public void reset() {
		listPanel.reset();

	}

	@Override
	public void showProgress(int percent) {
		// Goes through setStatusText rather than setting statusView directly. It then swaps the
		// icon for the percentage text, so a percent of 42 shows "42%".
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
		// Sets the ready text and hides the icon, but leaves percentView as it was.
		statusView.setText(Strings.STATUS_READY);
		downloadIcon.setVisibility(View.GONE);
	}

	@Override
	public void refreshStatus(DownloadItem item) {
		// Acts only when the item's package is installed; otherwise the status is left unchanged.
		if (Utils.isInstalled(context, item.packageName)) {
			this.showReady();
		}
	}

	@Override
	public void showFinished() {
		// Hides both the icon and the percentage. hideExtras is inherited from PanelBase's empty
		// method, so that call has no effect in this class.
		setStatusText(Strings.STATUS_FINISHED);
		downloadIcon.setVisibility(View.GONE);
		percentView.setVisibility(View.GONE);
		hideExtras();

	}

	@Override
	public void setSizeText(String text) {

		sizeView.setText(text);
	}

	@Override
	public void setStatusText(String text) {

		statusView.setText(text);
	}

	@Override
	public void setInfoText(String text) {

		infoView.setText(text);
	}

	@Override
	public void setDetailText(String text) {

		detailPanel.setDetailText(text);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, the click is simply dropped.
		if (externalClickListener != null) {
			externalClickListener.onClick(v);
		}
	}
}
