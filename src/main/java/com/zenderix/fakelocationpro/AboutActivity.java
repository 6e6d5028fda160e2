/*
 * Shows an about screen as three swipeable tabs (FAQ, the app's own page and privacy), each
 * inflated from the same item_about layout with only one of its three sections left visible.
 * onCreate sets the layout, then bindViews looks up the views and sets context, which the page
 * builders use for inflating and reading assets, so bindViews must run before setupPager. The FAQ
 * and privacy texts are read from asset files chosen by the device locale. The starting tab comes
 * from an int extra on the launching intent.
 */
package com.zenderix.fakelocationpro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.zenderix.fakelocationpro.libs.PagerTabsAdapter;
import com.zenderix.fakelocationpro.libs.SystemBarTinter;
import com.zenderix.fakelocationpro.util.AppUtils;
import com.zenderix.fakelocationpro.util.LocaleUtils;

public class AboutActivity extends AppCompatActivity {
	public Context context;
	
	private SystemBarTinter tintHelper;
	
	private ImageView backButton, titleImage;
	private TextView titleText;
	private LinearLayout actionBar;
	
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private PagerTabsAdapter pagerAdapter;
	
	/**
	 * Opaque ARGB colour shared by the status bar tint and the tab strip background, so the two
	 * match.
	 */
	private int backgroundColor = 0xff31a4a5;
	
	/**
	 * Cached app page: createFakeLocationPage builds it on the first call and returns the same
	 * view on later calls.
	 */
	private View fakeLocationView;
	
	
	/**
	 * Back presses come through here to play the closing-window animation; the toolbar back button
	 * calls finish() directly, so it leaves without this transition.
	 */
	private void closeActivity(){
		finish();
		// Closing window effect
	  	overridePendingTransition(R.anim.anim_window_close_in, R.anim.anim_window_close_out);
	}

	@Override
	public void onBackPressed() {
		closeActivity();
	}
	
	
	private void bindViews(){
	  	context = AboutActivity.this;
		
		// The helper that setup returns replaces the field and is then tinted with
		// backgroundColor.
		tintHelper = SystemBarTinter.setup(this, tintHelper, true);
		SystemBarTinter.setTintColor(tintHelper, backgroundColor);
		
		actionBar = (LinearLayout) findViewById(R.id.ll_about_actionbar);
		backButton = (ImageView) findViewById(R.id.btn_about_back);
		titleImage = (ImageView) findViewById(R.id.img_about_title);
		titleText = (TextView) findViewById(R.id.tv_about_title);

		viewPager = (ViewPager) findViewById(R.id.viewpager_about);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.psts_about);
		
	}
	

	private void setBackClickListener(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	private void setupPager(){		
		pagerAdapter = new PagerTabsAdapter(viewPager, tabStrip);
		
		// The adding order fixes the tab positions (FAQ 0, app page 1, privacy 2), and these are
		// the positions the intent extra below selects.
		pagerAdapter.addPage(createFaqPage(), getString(R.string.menu_faq));
		pagerAdapter.addPage(createFakeLocationPage(), getString(R.string.app_name));
		pagerAdapter.addPage(createPrivacyPage(), getString(R.string.about_privacy));
		
		tabStrip.setAllCaps(false);
		tabStrip.setBackgroundColor(backgroundColor);
		tabStrip.setViewPager(viewPager);
		
		pagerAdapter.setup();		
		
	    Intent intent = getIntent();
	    // With no extra, the default 0 opens the FAQ tab; an extra of 2 opens the privacy tab.
	    int tabId = intent.getIntExtra("EXTRAS_ABOUT_FAQ", 0);
	    viewPager.setCurrentItem(tabId);
	}
	
	
	
	private View createFakeLocationPage(){
		if (fakeLocationView == null){
			// Create child view
			fakeLocationView = (LayoutInflater.from(context))
					.inflate(R.layout.item_about, null);
			
	    	// Hide faq view
			fakeLocationView.findViewById(R.id.ll_about_faq).setVisibility(View.GONE);
			
	    	// Hide privacy view
			fakeLocationView.findViewById(R.id.ll_about_privacy).setVisibility(View.GONE);

			// Show about fake location view
			fakeLocationView.findViewById(R.id.ll_about_fake_location).setVisibility(View.VISIBLE);

			// Email button click
			fakeLocationView.findViewById(R.id.tv_about_email).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.sendEmail(context);
				}
			});
			
			// Set current app version
			try{
				TextView versionView = (TextView) fakeLocationView.findViewById(R.id.tv_about_version);
				// Reads this app's own package info; if that throws, the exception is printed and
				// the label keeps whatever text the layout gives it.
				versionView.setText("Version : " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
				
			}catch (Exception e) {
				e.printStackTrace();
			}			

		}
		
		return fakeLocationView;
	}
	
	/**
	 * Builds a new FAQ view on every call, unlike the cached app page.
	 */
	private View createFaqPage(){
	  	// Create faq view
		View faqView = (LayoutInflater.from(context))
				.inflate(R.layout.item_about, null);
		
		// Hide fake location view
		faqView.findViewById(R.id.ll_about_fake_location).setVisibility(View.GONE);
		
		// Show faq view
		faqView.findViewById(R.id.ll_about_faq).setVisibility(View.VISIBLE);
		
		// Hide privacy view
		faqView.findViewById(R.id.ll_about_privacy).setVisibility(View.GONE);
		
		// Disable overscroll bounce on ScrollView
		faqView.findViewById(R.id.scrollview_about_faq)
				.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		TextView faqTextView = (TextView) faqView.findViewById(R.id.tv_about_faq);
		
		try{
			// Lets links inside the FAQ text respond to taps.
			faqTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// Display different FAQ based on language - override for zhTW
		if (LocaleUtils.getLanguageAndCountry(context).equals("zhTW") || LocaleUtils.getLanguageAndCountry(context).equals("zhHK")){
			// Taiwan or Hong Kong Chinese is tested first, so those locales get faq_zhtw even if
			// they would also pass the simplified check; simplified Chinese is next, and then the
			// switch on the language alone.
			faqTextView.setText(AppUtils.readAssetText(context, "faq/faq_zhtw.html"));
		}else{
			if (LocaleUtils.isSimplifiedChinese(context)){
				faqTextView.setText(AppUtils.readAssetText(context, "faq/faq_zhcn.html"));
			} else {
				
				// Matches the bare language code only; any other code, such as "fr", falls to
				// default and gets the English FAQ.
				switch (LocaleUtils.getLanguage(context)) {
				case "es":
					faqTextView.setText(AppUtils.readAssetText(context, "faq/faq_es.html"));
                    break;
				case "in":
					faqTextView.setText(AppUtils.readAssetText(context, "faq/faq_in.html"));
                    break;
				case "ja":
					faqTextView.setText(AppUtils.readAssetText(context, "faq/faq_ja.html"));
                    break;
				case "ko":
					faqTextView.setText(AppUtils.readAssetText(context, "faq/faq_ko.html"));
                    break;
				case "pt":
					faqTextView.setText(AppUtils.readAssetText(context, "faq/faq_pt.html"));
                    break;
				case "th":
					faqTextView.setText(AppUtils.readAssetText(context, "faq/faq_th.html"));
                    break;
                case "hi":
                    faqTextView.setText(AppUtils.readAssetText(context, "faq/faq_hi.html"));
                    break;
                default:
                    faqTextView.setText(AppUtils.readAssetText(context, "faq/faq_en.html"));
                    break;				
                }
				
				
			}
		}
		
		// The FAQ's email row sends the same email as the address on the app page.
		faqView.findViewById(R.id.ll_about_faq_email)
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  	AppUtils.sendEmail(context);
			}
		});

		return faqView;
	}
	
	/**
	 * Follows the FAQ's locale order, but there are only three privacy texts: traditional Chinese,
	 * simplified Chinese, and English for every other locale.
	 */
	private View createPrivacyPage(){
	  	// Create privacy view
		View privacyView = (LayoutInflater.from(context)).inflate(R.layout.item_about, null);
		
		// Hide fake location view
		privacyView.findViewById(R.id.ll_about_fake_location).setVisibility(View.GONE);
		
		// Hide faq view
		privacyView.findViewById(R.id.ll_about_faq).setVisibility(View.GONE);
		
		// Show privacy view
		privacyView.findViewById(R.id.ll_about_privacy).setVisibility(View.VISIBLE);
		
		// Disable overscroll bounce on ScrollView
		privacyView.findViewById(R.id.scrollview_about_privacy)
				.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		TextView privacyTextView = (TextView) privacyView
				.findViewById(R.id.tv_about_privacy);
		
		try{
			privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}catch (Exception e) {
			e.printStackTrace();
		}		

		// Display different PRIVACY based on language - override for zhTW
		if (LocaleUtils.getLanguageAndCountry(context).equals("zhTW") || LocaleUtils.getLanguageAndCountry(context).equals("zhHK")){
			privacyTextView.setText(AppUtils.readAssetText(context, "privacy/privacy_zhtw.txt"));
		}else{
			if (LocaleUtils.isSimplifiedChinese(context)){
				privacyTextView.setText(AppUtils.readAssetText(context, "privacy/privacy_zhcn.txt"));
			} else {
				privacyTextView.setText(AppUtils.readAssetText(context, "privacy/privacy_en.txt"));					
			}
		}	
		
		return privacyView;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);

	  	bindViews();
		setupPager();
		setBackClickListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	
}
