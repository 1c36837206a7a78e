/*
 * Builds the home screen: a slider fed from a Firebase node with dot indicators, crypto prices and
 * 24h changes, a fear/greed reading, and buttons that open chat channels, a coin site,
 * notifications and the profile. onCreateView binds the views, loads the profile picture and
 * attaches the slider listener. onResume fetches the fear/greed value once and polls CoinGecko
 * every 10 seconds. Each response is written into the views inside a flatMap step on the main
 * thread, and the *_OLD fields decide whether a price flashes from orange to dateColor. onPause
 * clears every Rx subscription, and onDestroyView detaches the slider listener.
 */
package com.dorletor.fortune_traders.ui.main;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.card.MaterialCardView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.dorletor.fortune_traders.App;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.api.coin_gecko.CoinGeckoApiClient;
import com.dorletor.fortune_traders.api.coin_gecko.CoinGeckoResponse;
import com.dorletor.fortune_traders.api.old.ApiClient;
import com.dorletor.fortune_traders.api.old.ApiClientAlternative;
import com.dorletor.fortune_traders.api.old.ApiServices;
import com.dorletor.fortune_traders.api.old.fear_greed_index.FearGreedResponse;
import com.dorletor.fortune_traders.api.old.ticker.TickerResponse;
import com.dorletor.fortune_traders.firebase.db.model.Slider;
import com.dorletor.fortune_traders.ui.main.adapter.SliderAdapter;
import com.dorletor.fortune_traders.utils.JavaUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends Fragment {
    private static final String TAG = "HomeFragment";

    TextView txt_premium_info;
    float oldP = 0.0f;

    /**
     * Request code sent with the ProfileActivity launch from ln_upgrade; because that launch goes
     * through the host activity, a result carrying this code is delivered to the activity's
     * onActivityResult, not to this fragment.
     */
    public static final int RC_PROFILE_ACTIVITY = 4000;
    CardView cardCoin;
    TextView txt_price_ada, txt_price_eth, txt_price_bnb,
            txt_price_usdt, txt_btc_price, txt_btc_market_cap, txt_btc_total_volume, txt_btc_change_24h;
    TextView txt_24h_ada, txt_24h_eth, txt_24h_bnb, txt_24h_usdt;
    ProgressBar pb_bearish, pb_bullish;
    TextView txt_fear_greed_title,
            txt_fear_greed_value;

    ImageView img_profile, img_notification;
    CardView root_binance_futures, root_whatsapp;
    /**
     * Sized to the slide count in each slider callback and filled by dotIndicators; it stays null
     * until the first Firebase callback has run.
     */
    TextView[] dots;

    LinearLayout dotContainer;
    private List<Slider> sliderList;
    private SliderAdapter sliderAdapter;
    private ViewPager2 viewPager2;
    MaterialCardView card_img;
    CardView ln_upgrade;

    /**
     * Holds the timer subscription and every request subscription; onPause clears it, which
     * disposes them but leaves the container usable for the next onResume.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    ApiServices apiServices;
    /**
     * Kept together with the listener below so onDestroyView can detach exactly the listener that
     * onCreateView added.
     */
    private DatabaseReference slidersRef;
    private ValueEventListener slidersListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called before inflation, so the view hierarchy is built after the locale call.
        JavaUtils.setAppLocale("en", getContext());
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        ln_upgrade = root.findViewById(R.id.ln_upgrade);
        txt_premium_info = root.findViewById(R.id.txt_premium_info);
        dotContainer = root.findViewById(R.id.dots_container);
        viewPager2 = root.findViewById(R.id.view_pager);

        txt_price_ada = root.findViewById(R.id.txt_price_ada);
        txt_24h_ada = root.findViewById(R.id.txt_24h_ada);
        txt_btc_price = root.findViewById(R.id.txt_btc_price);
        txt_btc_change_24h = root.findViewById(R.id.txt_btc_change_24h);
        txt_btc_market_cap = root.findViewById(R.id.txt_btc_market_cap);
        txt_btc_total_volume = root.findViewById(R.id.txt_btc_total_volume);
        card_img = root.findViewById(R.id.card_img);
        root_binance_futures = root.findViewById(R.id.root_binance_futures);
        root_whatsapp = root.findViewById(R.id.root_whatsapp);
        cardCoin = root.findViewById(R.id.cardCoin);
        txt_fear_greed_title = root.findViewById(R.id.txt_fear_greed_title);
        txt_fear_greed_value = root.findViewById(R.id.txt_fear_greed_value);
        txt_24h_bnb = root.findViewById(R.id.txt_24h_bnb);
        txt_price_bnb = root.findViewById(R.id.txt_price_bnb);
        txt_24h_usdt = root.findViewById(R.id.txt_24h_usdt);
        txt_price_usdt = root.findViewById(R.id.txt_price_usdt);
        txt_price_eth = root.findViewById(R.id.txt_price_eth);
        txt_24h_eth = root.findViewById(R.id.txt_24h_eth);


        img_profile = root.findViewById(R.id.img_profile);
        img_notification = root.findViewById(R.id.img_notification);

        JavaUtils.noInternetDialog(getContext());
        txt_premium_info.setVisibility(View.GONE);
        // A picture is loaded only when the global profile and its image URL are both non-null; an
        // empty URL shows the ic_user placeholder, and a null profile or null URL leaves the
        // layout's own image.
        if (App.USER_PROFILE_GLOBAL != null) {
            if (App.USER_PROFILE_GLOBAL.getImage_url() != null) {
                if (!App.USER_PROFILE_GLOBAL.getImage_url().equals("")) {
                    Picasso.get()
                            .load(App.USER_PROFILE_GLOBAL.getImage_url())
                            .into(img_profile);
                } else {
                    img_profile.setImageResource(R.drawable.ic_user);
                }
            }
        }

        // Starts with an empty list; the Firebase callback below supplies the slides later through
        // setSliderList.
        sliderAdapter = new SliderAdapter(getActivity(), new ArrayList<>());
        viewPager2.setAdapter(sliderAdapter);
        // Recolors the dot row each time the visible slide changes, including swipes by the user.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                selectedIndicator(position);
                super.onPageSelected(position);
            }
        });

        // The user is only logged; the slider query below runs whether or not anyone is signed in.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            Log.d(TAG, "onCreateView: user id : " + user.getUid());
        } else {
            Log.d(TAG, "onCreateView: user id exception : ");
        }

        // This listener fires once with the current data and again on every later change, until
        // onDestroyView removes it. Each call rebuilds the list from scratch.
        slidersRef = FirebaseDatabase.getInstance().getReference("sliders");
        slidersListener = slidersRef
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // When the node is missing nothing is touched, so the previous slides and
                        // dots stay on screen.
                        if (dataSnapshot.exists()) {
                            // A fresh list on each call, so children removed on the server also
                            // vanish here; each child snapshot becomes one Slider, in the order
                            // Firebase returns the children.
                            sliderList = new ArrayList<>();
                            for (DataSnapshot dSnapshot : dataSnapshot.getChildren()) {
                                Slider slider = dSnapshot.getValue(Slider.class);
                                sliderList.add(slider);
                            }
                            // The array must exist at this size before dotIndicators fills it.
                            // With zero or one slide, no dots are drawn and the container is not
                            // cleared, so an older dot row stays.
                            dots = new TextView[sliderList.size()];
                            if (sliderList.size() > 1) {
                                dotIndicators();
                            }
                            sliderAdapter.setSliderList(sliderList);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Errors are only logged; the slider keeps whatever it showed before.
                        Log.d(TAG, "onCancelled: Error : " + databaseError.getMessage());
                    }
                });


        // The scale animation and the Telegram intent start together; unlike the upgrade and
        // notification buttons, there is no delay here.
        root_binance_futures.setOnClickListener(view -> {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
            view.startAnimation(animation);
            joinTelegram();
        });

        root_whatsapp.setOnClickListener(view -> {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
            view.startAnimation(animation);
            joinWhatsapp();
        });


        cardCoin.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://coinranking.com/"));
            startActivity(intent);
        });

        ln_upgrade.setOnClickListener(clickedView -> {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
            clickedView.startAnimation(animation);
            // Waits 500 ms so the scale animation can play first. The launch uses the host
            // activity's startActivityForResult, so the matching result returns to that activity.
            new Handler().postDelayed(() -> getActivity().startActivityForResult(new Intent(getContext(), ProfileActivity.class), RC_PROFILE_ACTIVITY), 500);
        });

        img_notification.setOnClickListener(clickedView -> {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
            clickedView.startAnimation(animation);
            // Uses the same 500 ms wait as the upgrade button before opening notifications.
            new Handler().postDelayed(() -> startActivity(new Intent(getContext(), NotificationsActivity.class)), 500);
        });

        JavaUtils.isDarkMode(getContext());
        return root;
    }

    // Opens the channel in an installed Telegram client, falling back to the web link
    private void joinTelegram() {
        Context context = getContext();
        Intent intent;
        PackageManager manager = context.getPackageManager();
        try {
            // A NameNotFoundException here, when the first client is absent, moves the check on to
            // the second client; if either lookup succeeds, control falls through to the tg deep
            // link at the end.
            manager.getPackageInfo("org.telegram.messenger", 0);
        } catch (PackageManager.NameNotFoundException err) {
            try {
                manager.getPackageInfo("org.thunderdog.challegram", 0);
            } catch (PackageManager.NameNotFoundException errr) {
                // Reached only when neither client is installed; the web page opens in a browser,
                // and the return skips the deep link.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.telegram.me/example_channel"));
                context.startActivity(intent);
                return;
            }
        }
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_channel"));
        context.startActivity(intent);
    }

    private void joinWhatsapp() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://whatsapp.com/channel/EXAMPLE_CHANNEL_ID"));
            // Limiting the intent to this package makes startActivity throw
            // ActivityNotFoundException when the app is missing, instead of opening the channel in
            // a browser.
            intent.setPackage("com.whatsapp");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "Application not found", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getContext(), "Application not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports whether a package with the given name is installed by asking the package manager for
     * its info; any exception, not only NameNotFoundException, yields false.
     */
    public static boolean isAppAvailable(Context context, String appName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Paints the dot at position orange and every other dot gray. Example: with three slides,
     * position 1 gives gray, orange, gray.
     */
    private void selectedIndicator(int position) {
        for (int i = 0; i < dots.length; i++) {
            if (i == position) {
                if (dots[i] != null)
                    dots[i].setTextColor(getContext().getResources().getColor(R.color.colorOrange));
            } else {
                dots[i].setTextColor(Color.GRAY);
            }
        }
    }

    /**
     * Replaces the container's dots with one text view per slide.
     */
    private void dotIndicators() {
        // Clearing first keeps repeated data callbacks from adding new dots beside the old ones.
        dotContainer.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getContext());
            // Html.fromHtml turns the numeric entity into its character, which serves as the dot
            // glyph.
            dots[i].setText(Html.fromHtml("&#9679;"));
            // The value is in sp, the unit the one-argument setTextSize uses.
            dots[i].setTextSize(12);
            dotContainer.addView(dots[i]);
        }
    }

    // Refreshes the CoinGecko prices now and then every 10 seconds
    private void setupRxTimer() {

        // interval emits its first tick only after 10 seconds, so setupCoinGecko is called
        // directly below to fill the prices at once. observeOn delivers the ticks on the main
        // thread.
        Observable<Long> ob = Observable.interval(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        setupCoinGecko();

        ob.subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the tick subscription lets onPause stop the polling by clearing
                // disposables.
                disposables.add(d);
            }

            @Override
            public void onNext(Long aLong) {
                Log.d(TAG, "onNext: interval: " + aLong);
                // Each tick starts a new request with its own subscription, which setupCoinGecko's
                // onSubscribe adds to disposables.
                setupCoinGecko();
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "onError: setupRxTimer " + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Starts one fear/greed request per onResume, and the views are written inside
     * getFearGreedIndex's mapping step. That source completes without emitting, so the flatMap
     * function here and onNext are not reached; the chain ends in onComplete or onError.
     */
    private void setupFearGreedIndex() {
        getFearGreedIndex()
                .subscribeOn(Schedulers.io())
                .flatMap((Function<FearGreedResponse, ObservableSource<FearGreedResponse>>) fearGreedResponse -> {
                    Log.d(TAG, "apply: BinanceFutures " + fearGreedResponse.getData().get(0).getValue_classification());

                    return null;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FearGreedResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "onSubscribe: ");
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(FearGreedResponse fearGreedResponse) {
                        Log.d(TAG, "onNext: BinanceFutures " + fearGreedResponse.getData().get(0).getValue_classification());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures and exceptions thrown in the mapping step arrive here
                        // and are only logged, leaving the earlier fear/greed text.
                        Log.e(TAG, "onError setupFearGreedIndex: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete: ");
                    }
                });
    }


    // Updates the views in the mapping step and then completes without emitting
    private Observable<FearGreedResponse> getFearGreedIndex() {
        return ApiClientAlternative.getRequestApi()
                .getFearGreedIndex(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<FearGreedResponse, ObservableSource<FearGreedResponse>>) fearGreedResponse -> {
                    Log.d(TAG, "apply: FearGreedResponse " + fearGreedResponse.getData().get(0).getValue_classification());
                    String fear_greed_title = fearGreedResponse.getData().get(0).getValue_classification();
                    // Only the first data entry is read. parseInt throws when the value is not a
                    // whole number; Rx routes that to onError in setupFearGreedIndex, and neither
                    // view changes because the texts are set after the parse.
                    int fear_greed_value = Integer.parseInt(fearGreedResponse.getData().get(0).getValue());

                    txt_fear_greed_title.setText(fear_greed_title);
                    txt_fear_greed_value.setText("" + fear_greed_value);

                    return Observer::onComplete;
                });
    }


    /**
     * Same shape as setupFearGreedIndex: subscribing starts the request, its disposable joins
     * disposables so onPause can cancel it, and the views are updated inside getBnbTicker.
     */
    private void setupBnbTicker() {
        getBnbTicker()
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<TickerResponse, ObservableSource<TickerResponse>>() {
                    @Override
                    public ObservableSource<TickerResponse> apply(TickerResponse tickerResponse) throws Throwable {

                        Log.d(TAG, "apply: TickerResponse " + tickerResponse.getData().get(0).getChange_24h());

                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TickerResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "onSubscribe: ");
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(TickerResponse tickerResponse) {
                        Log.d(TAG, "onNext: BinanceFutures " + tickerResponse.getData().get(0).getChange_24h());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete: ");
                    }
                });
    }


    private Observable<TickerResponse> getBnbTicker() {
        // Requests the bnb_usdt ticker for the binance exchange with the API key string resource,
        // then updates the BNB views from the first data entry on the main thread.
        return ApiClient.getRequestApi()
                .getTicker(getContext().getResources().getString(R.string.API_KEY), "binance", "bnb_usdt")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<TickerResponse, ObservableSource<TickerResponse>>) tickerResponse -> {
                    Log.d(TAG, "apply: TickerResponse " + tickerResponse.getData().get(0).getMarket_pair());
                    // The 24h change text is written on every response, before any comparison.
                    txt_24h_bnb.setText("" + tickerResponse.getData().get(0).getChange_24h());


                    // Scheduled now but run 1000 ms later, so the comparison below still sees the
                    // price from the previous response. Example: BNB_OLD is 0.0 and last is 300.5,
                    // so the flash runs; a later response of 300.5, after the update, matches and
                    // is skipped.
                    new Handler().postDelayed(() -> BNB_OLD = tickerResponse.getData().get(0).getLast(), 1000);


                    if (BNB_OLD != tickerResponse.getData().get(0).getLast()) {
                        // After 300 ms, a 400 ms fade from orange to dateColor starts and the new
                        // price text is set; when the price is unchanged, the text is left as it
                        // was.
                        new Handler().postDelayed(() -> {

                            int colorFrom = ContextCompat.getColor(getContext(), R.color.colorOrange);
                            int colorTo = ContextCompat.getColor(getContext(), R.color.dateColor);
                            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                            colorAnimation.setDuration(400); // milliseconds
                            colorAnimation.addUpdateListener(animator -> txt_price_bnb.setTextColor((int) animator.getAnimatedValue()));
                            colorAnimation.start();

                            txt_price_bnb.setText("" + tickerResponse.getData().get(0).getLast());

                        }, 300);

                    }


                    return Observer::onComplete;
                });
    }


    private void setupBtcTicker() {
        getBtcTicker()
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<TickerResponse, ObservableSource<TickerResponse>>() {
                    @Override
                    public ObservableSource<TickerResponse> apply(TickerResponse tickerResponse) throws Throwable {
                        Log.d(TAG, "apply: TickerResponse " + tickerResponse.getData().get(0).getChange_24h());
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TickerResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "onSubscribe: ");
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(TickerResponse tickerResponse) {
                        Log.d(TAG, "onNext: BinanceFutures " + tickerResponse.getData().get(0).getChange_24h());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: setupBtcTicker " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete: ");
                    }
                });
    }

    private Observable<TickerResponse> getBtcTicker() {
        // Fills the usdt change and price views from the btc_usdt ticker; unlike BNB, the price
        // text is written on every response, and only the color fade depends on a change.
        return ApiClient.getRequestApi()
                .getTicker(getContext().getResources().getString(R.string.API_KEY), "binance", "btc_usdt")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<TickerResponse, ObservableSource<TickerResponse>>) tickerResponse -> {
                    Log.d(TAG, "apply: TickerResponse " + tickerResponse.getData().get(0).getMarket_pair());
                    txt_24h_usdt.setText("" + tickerResponse.getData().get(0).getChange_24h());
                    txt_price_usdt.setText("" + tickerResponse.getData().get(0).getLast());


                    // Runs 1500 ms later, so the check below compares against the previous
                    // response's price.
                    new Handler().postDelayed(() -> BTC_OLD = tickerResponse.getData().get(0).getLast(), 1500);


                    if (tickerResponse.getData().get(0).getLast() != BTC_OLD) {
                        int colorFrom = ContextCompat.getColor(getContext(), R.color.colorOrange);
                        int colorTo = ContextCompat.getColor(getContext(), R.color.dateColor);
                        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                        colorAnimation.setDuration(400); // milliseconds
                        colorAnimation.addUpdateListener(animator -> txt_price_usdt.setTextColor((int) animator.getAnimatedValue()));
                        colorAnimation.start();

                    }


                    return Observer::onComplete;
                });
    }


    private void setupEthTicker() {
        getEthTicker()
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<TickerResponse, ObservableSource<TickerResponse>>() {
                    @Override
                    public ObservableSource<TickerResponse> apply(TickerResponse tickerResponse) throws Throwable {
                        Log.d(TAG, "apply: TickerResponse " + tickerResponse.getData().get(0).getChange_24h());
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TickerResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "onSubscribe: ");
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(TickerResponse tickerResponse) {
                        Log.d(TAG, "onNext: BinanceFutures " + tickerResponse.getData().get(0).getChange_24h());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete: ");
                    }
                });
    }


    private Observable<TickerResponse> getEthTicker() {
        return ApiClient.getRequestApi()
                .getTicker(getContext().getResources().getString(R.string.API_KEY), "binance", "eth_usdt")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<TickerResponse, ObservableSource<TickerResponse>>) tickerResponse -> {
                    Log.d(TAG, "apply: TickerResponse " + tickerResponse.getData().get(0).getMarket_pair());
                    txt_24h_eth.setText("" + tickerResponse.getData().get(0).getChange_24h());


                    // ETH_NEW is a field, so the delayed copy into ETH_OLD takes whatever ETH_NEW
                    // holds 1400 ms later, which may be a newer response's price.
                    ETH_NEW = tickerResponse.getData().get(0).getLast();

                    if (ETH_NEW != ETH_OLD) {

                        new Handler().postDelayed(() -> ETH_OLD = ETH_NEW, 1400);

                        // After 600 ms a 500 ms fade runs, and its update listener rewrites the
                        // same price text on every frame while the color changes.
                        new Handler().postDelayed(() -> {

                            int colorFrom = ContextCompat.getColor(getContext(), R.color.colorOrange);
                            int colorTo = ContextCompat.getColor(getContext(), R.color.dateColor);
                            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                            colorAnimation.setDuration(500); // milliseconds
                            colorAnimation.addUpdateListener(animator -> {
                                txt_price_eth.setTextColor((int) animator.getAnimatedValue());
                                txt_price_eth.setText("" + tickerResponse.getData().get(0).getLast());
                            });
                            colorAnimation.start();

                        }, 600);

                    }


                    return Observer::onComplete;
                });
    }


    /**
     * Subscribes to one CoinGecko request, and all view updates happen in getCoinGecko. That
     * source emits nothing, so this flatMap function and the empty onNext are not reached. The
     * subscription joins disposables, so onPause cancels an in-flight request.
     */
    private void setupCoinGecko() {
        getCoinGecko()
                .subscribeOn(Schedulers.io())
                .flatMap((Function<List<CoinGeckoResponse>, ObservableSource<List<CoinGeckoResponse>>>) coinGeckoResponseList -> {
                    Log.d(TAG, "apply: TickerResponse ");

                    return null;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CoinGeckoResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "onSubscribe: ");
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<CoinGeckoResponse> tickerResponse) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: setupCoinGecko " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete: ");
                    }
                });
    }

    private Observable<List<CoinGeckoResponse>> getCoinGecko() {

        // The mapping step runs after observeOn, on the main thread. That is why it may touch
        // views, and why each new Handler binds to the main looper.
        return CoinGeckoApiClient.getRequestApi()
                .getHomeCoinGecko("usd", "market_cap_desc", 100, 1, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<List<CoinGeckoResponse>, ObservableSource<List<CoinGeckoResponse>>>) coinGeckoResponseList -> {
                    Log.d(TAG, "apply: TickerResponse " + coinGeckoResponseList.get(0).getName());

                    // The first list element feeds the txt_btc_* views, which are rewritten only
                    // when its price differs from CURRENT_P_OLD. On the first response
                    // CURRENT_P_OLD is 0.0, so any nonzero price counts as a change.
                    if (CURRENT_P_OLD != coinGeckoResponseList.get(0).getCurrent_price()) {

                        // Updated 1400 ms later, after the 600 ms delay plus the 500 ms fade have
                        // finished.
                        new Handler().postDelayed(() -> CURRENT_P_OLD = coinGeckoResponseList.get(0).getCurrent_price(), 1400);

                        new Handler().postDelayed(() -> {
                                    if (getContext() != null) {
                                        int colorFrom = ContextCompat.getColor(getContext(), R.color.colorOrange);
                                        int colorTo = ContextCompat.getColor(getContext(), R.color.dateColor);
                                        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                                        colorAnimation.setDuration(500); // milliseconds
                                        colorAnimation.addUpdateListener(animator -> {
                                            txt_btc_price.setTextColor((int) animator.getAnimatedValue());
                                            txt_btc_price.setText("$" + coinGeckoResponseList.get(0).getCurrent_price());
                                        });
                                        colorAnimation.start();
                                    }
                                },
                                600);

                        // The 24h change, market cap and volume sit in the same branch, so they
                        // also stay untouched while the first element's price is unchanged.
                        txt_btc_change_24h.setText(coinGeckoResponseList.get(0).getPrice_change_percentage_24h() + "%");
                        // NumberFormat.getInstance groups digits by the default locale; for
                        // example, 1234567890 becomes 1,234,567,890 in an English locale, and then
                        // gets a dollar sign.
                        String market_cap = "$" + NumberFormat.getInstance().format(coinGeckoResponseList.get(0).getMarket_cap());
                        txt_btc_market_cap.setText(market_cap);
                        String total_volume = "$" + NumberFormat.getInstance().format(coinGeckoResponseList.get(0).getTotal_volume());
                        txt_btc_total_volume.setText(total_volume);
                    }

                    // Keys: 0 = bnb, 1 = usdt, 2 = eth, 3 = ada
                    Map<Integer, CoinGeckoResponse> hMap = new HashMap<>();

                    // Scans the whole list with exact, case-sensitive symbol matches; a later
                    // entry with the same symbol replaces an earlier one under its key.
                    if (coinGeckoResponseList.size() != 0) {
                        for (int i = 0; i < coinGeckoResponseList.size(); i++) {
                            if (coinGeckoResponseList.get(i).getSymbol().equals("eth")) {
                                hMap.put(2, coinGeckoResponseList.get(i));
                            } else if (coinGeckoResponseList.get(i).getSymbol().equals("bnb")) {
                                hMap.put(0, coinGeckoResponseList.get(i));
                            } else if (coinGeckoResponseList.get(i).getSymbol().equals("usdt")) {
                                hMap.put(1, coinGeckoResponseList.get(i));
                            } else if (coinGeckoResponseList.get(i).getSymbol().equals("ada")) {
                                hMap.put(3, coinGeckoResponseList.get(i));
                            }
                        }

                        // The four rows update only when eth, bnb, usdt and ada were all found; if
                        // any is missing from the response, none of those rows change this round.
                        if (hMap.size() == 4) {

                            // A plus sign is added only for a positive change; zero and negative
                            // values get no prefix. Example: 2.5 gives a plus, the formatted value
                            // and a percent sign.
                            if (hMap.get(2).getPrice_change_percentage_24h() > 0) {
                                txt_24h_eth.setText("+" + JavaUtils.getTwoDecimalFraction(hMap.get(2).getPrice_change_percentage_24h(), 1) + "%");
                            } else {
                                txt_24h_eth.setText(JavaUtils.getTwoDecimalFraction(hMap.get(2).getPrice_change_percentage_24h(), 1) + "%");
                            }


                            // The ETH price text is set only inside the delayed fade, so an
                            // unchanged price leaves the text as it was; ETH_OLD catches up after
                            // 1400 ms, once the 600 ms delay and the 500 ms fade have passed.
                            if (hMap.get(2).getCurrent_price() != ETH_OLD) {
                                new Handler().postDelayed(() -> ETH_OLD = hMap.get(2).getCurrent_price(), 1400);

                                new Handler().postDelayed(() -> {
                                    // The fragment may be detached by now, with no context.
                                    if (getContext() == null) return;
                                    int colorFrom = ContextCompat.getColor(getContext(), R.color.colorOrange);
                                    int colorTo = ContextCompat.getColor(getContext(), R.color.dateColor);
                                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                                    colorAnimation.setDuration(500); // milliseconds
                                    colorAnimation.addUpdateListener(animator -> {
                                        txt_price_eth.setTextColor((int) animator.getAnimatedValue());
                                        txt_price_eth.setText("" + hMap.get(2).getCurrent_price());
                                    });
                                    colorAnimation.start();

                                }, 600);

                            }


                            if (hMap.get(1).getPrice_change_percentage_24h() > 0) {
                                txt_24h_usdt.setText("+" + JavaUtils.getTwoDecimalFraction(hMap.get(1).getPrice_change_percentage_24h(), 1) + "%");
                            } else {
                                txt_24h_usdt.setText(JavaUtils.getTwoDecimalFraction(hMap.get(1).getPrice_change_percentage_24h(), 1) + "%");
                            }

                            // The usdt price text is written on every response; only the color
                            // fade below depends on the change check.
                            txt_price_usdt.setText("" + hMap.get(1).getCurrent_price());

                            // Scheduled before the check but run 1500 ms later, so the check still
                            // compares against the previous response.
                            new Handler().postDelayed(() -> BTC_OLD = hMap.get(1).getCurrent_price(), 1500);


                            if (hMap.get(1).getCurrent_price() != BTC_OLD) {
                                int colorFrom = ContextCompat.getColor(getContext(), R.color.colorOrange);
                                int colorTo = ContextCompat.getColor(getContext(), R.color.dateColor);
                                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                                colorAnimation.setDuration(400); // milliseconds
                                colorAnimation.addUpdateListener(animator -> txt_price_usdt.setTextColor((int) animator.getAnimatedValue()));
                                colorAnimation.start();
                            }


                            if (hMap.get(0).getPrice_change_percentage_24h() > 0) {
                                txt_24h_bnb.setText("+" + JavaUtils.getTwoDecimalFraction(hMap.get(0).getPrice_change_percentage_24h(), 1) + "%");
                            } else {
                                txt_24h_bnb.setText(JavaUtils.getTwoDecimalFraction(hMap.get(0).getPrice_change_percentage_24h(), 1) + "%");
                            }


                            // Runs 1000 ms later, so the comparison on the next line still sees
                            // the previous price.
                            new Handler().postDelayed(() -> BNB_OLD = hMap.get(0).getCurrent_price(), 1000);


                            if (BNB_OLD != hMap.get(0).getCurrent_price()) {
                                new Handler().postDelayed(() -> {
                                    // The fragment may be detached by now, with no context.
                                    if (getContext() == null) return;
                                    int colorFrom = ContextCompat.getColor(getContext(), R.color.colorOrange);
                                    int colorTo = ContextCompat.getColor(getContext(), R.color.dateColor);
                                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                                    colorAnimation.setDuration(400); // milliseconds
                                    colorAnimation.addUpdateListener(animator -> txt_price_bnb.setTextColor((int) animator.getAnimatedValue()));
                                    colorAnimation.start();

                                    // Set right after the 400 ms fade starts, so the new price
                                    // appears in orange and fades to dateColor.
                                    txt_price_bnb.setText("" + hMap.get(0).getCurrent_price());

                                }, 300);

                            }


                            if (hMap.get(3).getPrice_change_percentage_24h() > 0) {
                                txt_24h_ada.setText("+" + JavaUtils.getTwoDecimalFraction(hMap.get(3).getPrice_change_percentage_24h(), 1) + "%");
                            } else {
                                txt_24h_ada.setText(JavaUtils.getTwoDecimalFraction(hMap.get(3).getPrice_change_percentage_24h(), 1) + "%");
                            }

                            // ADA follows the ETH pattern: text and color change only on a new
                            // price, and ADA_OLD updates 1400 ms later.
                            if (hMap.get(3).getCurrent_price() != ADA_OLD) {
                                new Handler().postDelayed(() -> ADA_OLD = hMap.get(3).getCurrent_price(), 1400);

                                new Handler().postDelayed(() -> {
                                    // The fragment may be detached by now, with no context.
                                    if (getContext() == null) return;
                                    int colorFrom = ContextCompat.getColor(getContext(), R.color.colorOrange);
                                    int colorTo = ContextCompat.getColor(getContext(), R.color.dateColor);
                                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                                    colorAnimation.setDuration(500); // milliseconds
                                    colorAnimation.addUpdateListener(animator -> {
                                        txt_price_ada.setTextColor((int) animator.getAnimatedValue());
                                        txt_price_ada.setText("" + hMap.get(3).getCurrent_price());
                                    });
                                    colorAnimation.start();

                                }, 600);

                            }

                        }
                    }


                    // The inner source completes with no item, so the subscriber in setupCoinGecko
                    // sees only onComplete once the views are updated.
                    return Observer::onComplete;
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        setupFearGreedIndex();
        setupRxTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear disposes every held subscription, which stops the timer and any pending requests.
        // Delayed Handler posts are not in disposables and can still run afterwards, which is why
        // several of them check getContext.
        if (!disposables.isDisposed()) {
            disposables.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the addValueEventListener call in onCreateView; each new view adds its own
        // listener, so detaching here leaves at most one active.
        slidersRef.removeEventListener(slidersListener);
    }




    /**
     * Last seen prices used to decide whether a price flashes. Each starts at 0.0, so the first
     * response with a nonzero price always counts as a change, and each is written later by a
     * delayed Handler post rather than at once.
     */
    double BNB_OLD = 0.0;
    double ADA_OLD = 0.0;
    double BTC_OLD = 0.0;
    double ETH_OLD = 0.0;
    /**
     * Latest ETH ticker price; the delayed copy in getEthTicker reads it again when it fires.
     */
    double ETH_NEW = 0.0;
    /**
     * Last seen price of the first CoinGecko list element; it gates the refresh of the txt_btc_*
     * views.
     */
    double CURRENT_P_OLD = 0.0;
    int OLD_BEARISH = 0;
    int OLD_BULLISH = 0;

}
