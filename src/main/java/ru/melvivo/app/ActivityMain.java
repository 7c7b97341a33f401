/*
 * Runs the reading screen, which shows a book's lines in a RecyclerView and toggles an automatic
 * smooth scroll through them. onCreate applies the stored night mode and language, looks up the
 * required views, and loads settings into ReaderViewModel once per view model. A tap on a tv_line
 * view starts or stops playback; isIdle is false while playing. The fast and slow buttons work
 * only while playing, and the settings and books buttons only while idle. Stopping playback,
 * pausing while idle, and returning from the books screen with RESULT_OK all lead to saveProgress,
 * which writes the whole books list to preferences.
 */
package ru.melvivo.app;

import androidx.lifecycle.ViewModelProvider;

import binding.MainViews;

import androidx.viewbinding.ViewBindings;

import app.dialogs.ReaderHost;
import app.dialogs.BookScrollListener;
import app.dialogs.ParagraphAdapter;
import ui.SettingsDialog;

import lib.version.MultiTypeWrapper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;


import model.Book;

import ru.melvivo.app.vm.ReaderViewModel;

public class ActivityMain extends AppCompatActivity implements View.OnClickListener, ReaderHost{
    public static final int INITIAL_MODE = 0;

    /**
     * Filled only once onCreate has found every required view, so every handler below depends on
     * onCreate having finished.
     */
    public MainViews views;

    /**
     * Keeps the last toast so showToast can cancel it first, which stops rapid taps from queuing
     * messages.
     */
    public Toast	toast;
    /**
     * True while paused and false while the list auto-scrolls; most of onClick branches on it.
     */
    public boolean			isIdle = true;
    /**
     * Time in ms of the last click onClick accepted, used for its 300 ms gate.
     */
    public long lastLmTime = 0;
    /**
     * Time in ms the settings dialog last opened, for its extra 2000 ms gate.
     */
    public long lastSmTime = 0;

	public SharedPreferences prefs;
	public ReaderViewModel viewModel;

	/**
	 * Both are loaded on the first start of playback, and the fast and slow clicks return early
	 * while idle, so they are set before they are played.
	 */
	public Animation fastAnimation;
	public Animation slowAnimation;
    /**
     * Its itemCount is the target of every auto-scroll; while it is null, position 1000 is used
     * instead.
     */
    public ParagraphAdapter adapter;

    public final void showToast(String msg) {
        if(toast != null) toast.cancel();
        toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

	@Override
	public final void onPause() {
		super.onPause();
		if(isIdle) saveProgress();
		else {
			stopPlayback();
			((RecyclerView) views.recyclerView).stopScroll();
		}
	}

    public final void stopPlayback() {
        // Returns at once when already idle, so a second call neither saves again nor replays the
        // animations.
        if(isIdle) return;
        isIdle = true;
        // Lets the screen sleep again, reversing the flag added when playback started.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        saveProgress();
        // Runs before the label is rebuilt, so the label reads the view model's speed fields as
        // they stand after this call.
        viewModel.updateReadingSpeed();
		updateSpeedLabel(buildSpeedLabel());
        ((ProgressBar) views.progressBar).setProgress((int)viewModel.selectedBook.progress);

		Animation play_fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_btn);
		((ImageView) views.btnFast).startAnimation(play_fadeIn);
		((ImageView) views.btnSlow).startAnimation(play_fadeIn);
        ((ImageView) views.btnPlay).setImageResource(R.drawable.ic_play_24dp);
		Animation play_icon_fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_play);
        ((ImageView) views.btnPlay).startAnimation(play_icon_fadeIn);
		((ConstraintLayout) views.clTop).startAnimation(play_icon_fadeIn);
		((MaterialButton) views.btnBooks).startAnimation(play_icon_fadeIn);
    }

	public String speedSymbol;
	public String speedWord;
	/**
	 * Chooses the unit by ReaderViewModel.fontIndex: 0 uses speedSymbol for both format and value,
	 * and 1 uses speedWord. Any other index leaves speed at 0, and a speed of 0 returns "". For
	 * example, fontIndex 1 with viewModel.speedWord 250 gives String.format(speedWord, 250).
	 */
	public final String formatSpeed() {
		String format = speedSymbol;
		long speed = 0;
		if(ReaderViewModel.fontIndex == 0) speed = viewModel.speedSymbol;
		if(ReaderViewModel.fontIndex == 1) {
			format = speedWord;
			speed = viewModel.speedWord;
		}
		return speed == 0 ? "" : String.format(format, speed);
	}
	public final String buildSpeedLabel() {
		String s = formatSpeed();
		// An empty result stays empty, so updateSpeedLabel hides the view rather than showing the
		// prefix alone.
		if(s.isEmpty()) return "";
		return getString(R.string.speed_sdf) + s;
	}
	public final void updateSpeedLabel(String speedLabel) {
		// GONE hides the label and also frees its space in the layout.
		if(speedLabel.isEmpty()) ((TextView) views.tvSpeed).setVisibility(View.GONE);
		else {
			((TextView) views.tvSpeed).setVisibility(View.VISIBLE);
			((TextView) views.tvSpeed).setText(speedLabel);
		}
	}

	/**
	 * Reapplies settings: it rebuilds the speed label, rebinds the adapter, and at once sets the
	 * text size of the rows already attached, using ReaderViewModel.themeIndex (loaded from
	 * "font_size", default 18).
	 */
	public final void refreshList() {
		updateSpeedLabel(buildSpeedLabel());
		if(adapter != null) adapter.notifyDataSetChanged();
		// update text sizes
		RecyclerView.LayoutManager lm = ((RecyclerView) views.recyclerView).getLayoutManager();
		if (lm != null) {
			int childCount = lm.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = lm.getChildAt(i);
				if (child != null) {
					// Every attached row must contain a tv_line view, or tv is null here.
					TextView tv = child.findViewById(R.id.tv_line);
					tv.setTextSize(ReaderViewModel.themeIndex);
				}
			}
		}
	}

	/** Action 1000 from the settings: the reader takes the new values at once. */
	@Override
	public final void onActionRequested() {
		refreshList();
	}

	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Preferences are read before any inflation so the theme and locale apply to this screen.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		/*Настройка темы и ночного режима*/
		int themeIndex = prefs.getInt("theme", 1);
		// Only the stored values -1 to 3 reach setDefaultNightMode; any other value is logged and
		// the current mode is kept.
		if (themeIndex != -1 && themeIndex != 0 && themeIndex != 1 && themeIndex != 2 && themeIndex != 3) {
			Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode");
		} else {
			// apply the new mode to every active delegate
			AppCompatDelegate.setDefaultNightMode(themeIndex);
		}

		/*Настройка locale при запуске*/
		String language = prefs.getString("language", "en");
		// Sets the stored language, default "en", as the default locale and pushes it into the
		// base context's resources. This has to come before the getString calls below so they
		// return text in that language.
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, null);

		// Each required view is looked up in turn, and missingId holds the id being sought, so a
		// failure names the first view not found.
		View root = getLayoutInflater().inflate(R.layout.activity_main, null, false);
		int missingId = R.id.btn_books;
		MaterialButton btnBooks = (MaterialButton) ViewBindings.findChildViewById(root, R.id.btn_books);
		if (btnBooks != null) {
			missingId = R.id.btn_fast;
			ImageView btnFast = (ImageView) ViewBindings.findChildViewById(root, R.id.btn_fast);
			if (btnFast != null) {
				missingId = R.id.btn_play;
				ImageView btnPlay = (ImageView) ViewBindings.findChildViewById(root, R.id.btn_play);
				if (btnPlay != null) {
					missingId = R.id.btn_setting;
					ImageView btnSetting = (ImageView) ViewBindings.findChildViewById(root, R.id.btn_setting);
					if (btnSetting != null) {
						missingId = R.id.btn_slow;
						ImageView btnSlow = (ImageView) ViewBindings.findChildViewById(root, R.id.btn_slow);
						if (btnSlow != null) {
							// The layout's root must be a ConstraintLayout, or this cast throws.
							ConstraintLayout rootLayout = (ConstraintLayout) root;
							missingId = R.id.cl_top;
							ConstraintLayout clTop = (ConstraintLayout) ViewBindings.findChildViewById(root, R.id.cl_top);
							if (clTop != null) {
								missingId = R.id.progressBar;
								ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(root, R.id.progressBar);
								if (progressBar != null) {
									missingId = R.id.recycler_view;
									RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, R.id.recycler_view);
									if (recyclerView != null) {
										missingId = R.id.tv_speed;
										TextView tvSpeed = (TextView) ViewBindings.findChildViewById(root, R.id.tv_speed);
										if (tvSpeed != null) {
											missingId = R.id.tv_title;
											TextView tvTitle = (TextView) ViewBindings.findChildViewById(root, R.id.tv_title);
											if (tvTitle != null) {
												MainViews mainViews = new MainViews();
												mainViews.btnBooks = btnBooks;
												mainViews.btnFast = btnFast;
												mainViews.btnPlay = btnPlay;
												mainViews.btnSetting = btnSetting;
												mainViews.btnSlow = btnSlow;
												mainViews.clTop = clTop;
												mainViews.progressBar = progressBar;
												mainViews.recyclerView = recyclerView;
												mainViews.tvSpeed = tvSpeed;
												mainViews.tvTitle = tvTitle;
												views = mainViews;
												// Runs only after all ten views are found.
												setContentView(rootLayout);

												speedSymbol = getString(R.string.speed_sdf_symbol);
												speedWord = getString(R.string.speed_sdf_word);
												((ImageView) views.btnSlow).setOnClickListener(this);
												((ImageView) views.btnFast).setOnClickListener(this);
												((ImageView) views.btnSetting).setOnClickListener(this);
												((MaterialButton) views.btnBooks).setOnClickListener(this);

												// The same ReaderViewModel is returned after the
												// activity is recreated. A null pendingTask marks a
												// new view model, so the preferences are loaded only
												// once and a rotation keeps the state in memory.
												viewModel = new ViewModelProvider(this).get(ReaderViewModel.class);
												if(viewModel.pendingTask == null) {
													// first start: read the settings from the preferences
													SharedPreferences startPrefs = prefs;
													File filesDir = getFilesDir();
													ConnectivityManager connectivity = (ConnectivityManager) getSystemService("connectivity");
													if (connectivity != null) {
														NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
														if (activeNetworkInfo != null) {
															activeNetworkInfo.isConnected();
														}
													}
													viewModel.booksDir = filesDir;
													viewModel.prefs = startPrefs;
													String defaultLanguage = Locale.getDefault().getLanguage();
													// Uses the device language if SUPPORTED_LANGUAGES
													// lists it and "en" otherwise, for example "en" for
													// a device language missing from the list. It serves
													// only as the default for the "language" key.
													String fallbackLanguage = !ReaderViewModel.SUPPORTED_LANGUAGES.contains(defaultLanguage) ? "en" : defaultLanguage;
													// Keys map to fields as written: "speed_unit" to
													// fontIndex, "font_size" to themeIndex and "theme"
													// to themeMode, with defaults 0, 18 and 1.
													ReaderViewModel.fontIndex = viewModel.prefs.getInt("speed_unit", 0);
													ReaderViewModel.themeIndex = viewModel.prefs.getInt("font_size", 18);
													ReaderViewModel.themeMode = viewModel.prefs.getInt("theme", 1);
													ReaderViewModel.language = viewModel.prefs.getString("language", fallbackLanguage);
													viewModel.speedSymbol = viewModel.prefs.getLong("speed_symbol", 0L);
													viewModel.speedWord = viewModel.prefs.getLong("speed_word", 0L);
													// Scale from "speed", default 10; the fast and slow
													// buttons multiply it.
													ReaderViewModel.readerScale = viewModel.prefs.getFloat("speed", 10f);
													viewModel.loadSelection();
													viewModel.totalMinutes = 0L;
													viewModel.totalSymbols = 0L;
													viewModel.totalWords = 0L;
													SharedPreferences modelPrefs = viewModel.prefs;
													MultiTypeWrapper task = new MultiTypeWrapper(24, false);
													modelPrefs.getString("id", "");
													modelPrefs.getString("dates_pu", "");
													modelPrefs.getString("sbs1", "");
													task.delegate = new HashMap<>();
													// From now on pendingTask is non-null, so the block
													// above does not run again for this view model.
													viewModel.pendingTask = task;
													Log.d("TAG", "restore");
												}
												// Called after loading so the label and text sizes
												// reflect the values just read.
												refreshList();

												// The observer is bound to this activity's
												// lifecycle.
												viewModel.selectedBookLive.observe(this, new MultiTypeWrapper(23, this));

												RecyclerView list = (RecyclerView) views.recyclerView;
												BookLinearLayoutManager bLayoutManager = new BookLinearLayoutManager(LinearLayoutManager.VERTICAL);
												// The layout manager passes this activity to each
												// BookSmoothScroller it creates, so this must be set
												// before any scroll.
												bLayoutManager.mainActivity = this;
												list.setLayoutManager(bLayoutManager);

												((RecyclerView) views.recyclerView).addOnScrollListener(new BookScrollListener(0, this));
												return;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Reached only when a lookup returned null; getResourceName gives the full name of
		// missingId.
		String message = "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId));
		throw new NullPointerException(message);
    }

    @Override
    public void onClick(View v) {
        // Drops any click within 300 ms of the last accepted one: taps at 1000 and 1200 ms accept
        // only the first. Because lastLmTime starts at 0, the first click always passes.
        long now = System.currentTimeMillis(), delta0 = now - lastLmTime;
        if(delta0 < 300) return;
        lastLmTime = now;
        int vId = v.getId();
        int defaultPosition = 1000;

        if(vId == R.id.btn_fast) {
            if (isIdle) {
				showToast(getString(R.string.speed_boost));
            	return;
			}
			// Multiplies the scale by 0.93 and saves it under "speed": 10 becomes 9.3, then 8.649.
			// Slow uses 1.07, so one fast tap and one slow tap give 9.951 rather than 10.
			float speed = ReaderViewModel.readerScale *= 0.93f;
			SharedPreferences.Editor editor = viewModel.prefs.edit();
			editor.putFloat("speed", speed);
			editor.apply();
			viewModel.updateReadingSpeed();
			// Zeroes the totals and deltas, as a start of playback does, so counting resumes from
			// the new scale.
			viewModel.totalWords = 0L;
			viewModel.totalMinutes = 0L;
			viewModel.totalSymbols = 0L;
			ReaderViewModel.nightMode = false;
			viewModel.minutesDelta = 0L;
			viewModel.symbolsDelta = 0L;
			viewModel.wordsDelta = 0L;
			viewModel.prevSymbols = 0L;
			showToast(getString(R.string.faster));
            ((ImageView) views.btnFast).startAnimation(fastAnimation);
            // Issues the scroll again, so BookLinearLayoutManager builds a new scroller after the
            // scale change.
            int position = adapter != null ? adapter.itemCount : defaultPosition;
            ((RecyclerView) views.recyclerView).smoothScrollToPosition(position);
        } else if(vId == R.id.btn_slow) {
            if (isIdle) {
				showToast(getString(R.string.speed_slow));
				return;
			}
			float speed = ReaderViewModel.readerScale *= 1.07f;
			SharedPreferences.Editor editor = viewModel.prefs.edit();
			editor.putFloat("speed", speed);
			editor.apply();
			viewModel.updateReadingSpeed();
			viewModel.totalWords = 0L;
			viewModel.totalMinutes = 0L;
			viewModel.totalSymbols = 0L;
			ReaderViewModel.nightMode = false;
			viewModel.minutesDelta = 0L;
			viewModel.symbolsDelta = 0L;
			viewModel.wordsDelta = 0L;
			viewModel.prevSymbols = 0L;
			showToast(getString(R.string.slower));
            ((ImageView) views.btnSlow).startAnimation(slowAnimation);
            int position = adapter != null ? adapter.itemCount : defaultPosition;
            ((RecyclerView) views.recyclerView).smoothScrollToPosition(position);
        } else if(vId == R.id.btn_setting) {
            delta0 = now - lastSmTime;
            // Opens only when idle and at least 2000 ms after the last opening; the 300 ms gate
            // above also applies.
            if(!isIdle || delta0 < 2000) return;
            lastSmTime = now;
			// The language comes from the activity's preferences, and the other three values come
			// from the static fields.
			String language = prefs.getString("language", "en");
			SettingsDialog dialog = new SettingsDialog();
			Bundle args = new Bundle();
			args.putInt("speed_unit", ReaderViewModel.fontIndex);
			args.putInt("font_size", ReaderViewModel.themeIndex);
			args.putInt("theme", ReaderViewModel.themeMode);
			args.putString("language", language);
			dialog.setArguments(args);
			dialog.show(getSupportFragmentManager(), "settings");
        } else if(vId == R.id.btn_books) {
            // The result comes back to onActivityResult under the same request code 9001.
            if (isIdle) startActivityForResult(new Intent(this, ActivityBooks.class), 9001);
		} else if(vId == R.id.tv_line) {
            // A tv_line click toggles playback: while playing it stops, and while idle it starts.
            if(!isIdle) {
                stopPlayback();
                return;
            }
            // After the return above, isIdle is always true here.
            if(isIdle) {
				isIdle = false;
				ReaderViewModel.nightMode = false;
				viewModel.minutesDelta = 0L;
				viewModel.symbolsDelta = 0L;
				viewModel.wordsDelta = 0L;
				viewModel.prevSymbols = 0L;

				// Starts the auto-scroll toward the end of the list.
				int position = adapter != null ? adapter.itemCount : defaultPosition;
				((RecyclerView) views.recyclerView).smoothScrollToPosition(position);

                Animation play_fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_btn);
				((ImageView) views.btnFast).startAnimation(play_fadeOut);
				((ImageView) views.btnSlow).startAnimation(play_fadeOut);

				((ImageView) views.btnPlay).setImageResource(R.drawable.ic_pause_24dp);
				Animation play_icon_fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_play);
				((ImageView) views.btnPlay).startAnimation(play_icon_fadeOut);
				((ConstraintLayout) views.clTop).startAnimation(play_icon_fadeOut);
				((MaterialButton) views.btnBooks).startAnimation(play_icon_fadeOut);

                if(fastAnimation == null) fastAnimation = AnimationUtils.loadAnimation(this, R.anim.btn_click);
                if(slowAnimation == null) slowAnimation = AnimationUtils.loadAnimation(this, R.anim.btn_click);

                // Keeps the screen on while playing; stopPlayback clears the flag.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 9001) {
			// RESULT_OK reloads the selection and stops playback; any other result reloads only if
			// the selection is empty.
			if (resultCode == RESULT_OK ) {
				viewModel.loadSelection();
				stopPlayback();
			} else {
				viewModel.loadSelectionIfEmpty();
			}
		}
	}

	/** Stores the reading position and progress of the selected book */
	public final void saveProgress() {
		// Assumes the BookLinearLayoutManager set in onCreate.
		BookLinearLayoutManager lm = (BookLinearLayoutManager)((RecyclerView) views.recyclerView).getLayoutManager();
		if(lm != null) {
			int firstVisibleItem = lm.findFirstVisibleItemPosition();
			// Despite the variable name, this is the last row that is fully visible.
			int firstCompleteVisibleItem = lm.findLastCompletelyVisibleItemPosition();
			View firstVisibleItemView = lm.findViewByPosition(firstVisibleItem);
			if (firstVisibleItemView != null) {
				int firstVisibleItemViewTop = firstVisibleItemView.getTop();
				ArrayList<Book> books = viewModel.books;
                int selectedIndex = viewModel.selectedIndex;
				// A negative index means no book is selected, so nothing is saved.
				if(selectedIndex < 0) return;

				int bookLinesSize = viewModel.selectedBookLines.size();
				Book selectedBookData = books.get(selectedIndex);
				// Integer percent: when the last fully visible row lies in the second half, it
				// counts that row as read, otherwise the first visible row is used. With 200
				// lines, a last full row of 149 gives 150*100/200 = 75, and a first row of 40 with
				// a last full row of 60 gives 20. selectedBookLines must not be empty.
				int percent = firstCompleteVisibleItem >= bookLinesSize / 2 ? (firstCompleteVisibleItem + 1) * 100 / bookLinesSize : firstVisibleItem * 100 / bookLinesSize;

				selectedBookData.firstVisible = firstVisibleItem;
				selectedBookData.firstVisibleTop = firstVisibleItemViewTop;
				selectedBookData.firstCompleteVisible = firstCompleteVisibleItem;
				// The percent goes into both the list entry and selectedBook, and stopPlayback
				// reads it from selectedBook.
				long progressPercent = selectedBookData.progress = percent;
				viewModel.selectedBook.progress = progressPercent;

				SharedPreferences.Editor edit = viewModel.prefs.edit();
				// The whole books list is serialized with Gson under "books"; apply writes it
				// asynchronously.
				edit.putString("books", new Gson().toJson(books));
				edit.apply();
			}
		}
	}
}
