package com.dorletor.fortune_traders.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.ui.main.adapter.ApiAdaptor;
import com.dorletor.fortune_traders.ui.models.ApiData;
import com.dorletor.fortune_traders.utils.JavaUtils;

public class ApiFragment extends Fragment{
    private static final String TAG = ApiFragment.class.getSimpleName();
    private static final String bannerAdUnitId = "Banner_Android";
    private RecyclerView rv_api;
    /**
     * Row containers bound by findView. Each one gets a single tap action in setOnClickListener.
     */
    private RelativeLayout rl_bct, rl_tt, rl_cm, rl_cn, rl_jt, rl_fi, rl_pr, rl_jps, rl_rr;
    private Switch sw_darkmode;

    public ApiFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_api, container, false);

        // Recycler view
        rv_api = view.findViewById(R.id.rv_api);
        rv_api.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives whatever list ApiData.getApiList returns, and this fragment never
        // changes it afterwards.
        rv_api.setAdapter(new ApiAdaptor(getContext(), ApiData.getApiList()));

        JavaUtils.noInternetDialog(getContext());

        // findView must run first, because every listener below is set on fields it assigns. A
        // field left null makes the first call on it fail.
        findView(view);
        setOnClickListener();

        JavaUtils.isDarkMode(getContext());

        return view;
    }

    /**
     * One outer try covers all the wiring. An exception on any row, such as an id absent from the
     * layout, stops the rows after it and the switch from being wired, and is only logged. The
     * wiring order is rl_bct, rl_cn, rl_tt, rl_pr, rl_jt, rl_fi, rl_jps, rl_cm, rl_rr, then the
     * switch.
     */
    private void setOnClickListener() {
        try {
            rl_bct.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The outer catch swallows anything thrown in this handler, such as
                    // ActivityNotFoundException when no app handles the link, or a null context
                    // once the fragment is detached. A failed tap therefore does nothing visible.
                    try {

                        Intent telegram;
                        try {
                            getContext().getPackageManager().getPackageInfo("org.telegram.messenger", 0);
                            telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=ExampleChannelA"));
                        } catch (PackageManager.NameNotFoundException ignored) {

                            try {
                                getContext().getPackageManager().getPackageInfo("org.thunderdog.challegram", 0);
                                telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=ExampleChannelA"));
                            } catch (PackageManager.NameNotFoundException ignored1) {
                                telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("http://telegram.me/ExampleChannelA"));
                            }

                        }
                        getContext().startActivity(telegram);
                    } catch (Exception ignored) {
                    }
                }
            });

            // Same three-step choice as rl_bct, for ExampleChannelB.
            rl_cn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {

                        Intent telegram;
                        try {
                            getContext().getPackageManager().getPackageInfo("org.telegram.messenger", 0);
                            telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=ExampleChannelB"));
                        } catch (PackageManager.NameNotFoundException ignored) {
                            try {
                                getContext().getPackageManager().getPackageInfo("org.thunderdog.challegram", 0);
                                telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=ExampleChannelB"));
                            } catch (PackageManager.NameNotFoundException ignored1) {
                                telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/ExampleChannelB"));
                            }
                        }
                        getContext().startActivity(telegram);
                    } catch (Exception ignored) {
                    }
                }
            });

            // Same three-step choice, for ExampleChannelC.
            rl_tt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {

                        Intent telegram;
                        try {
                            getContext().getPackageManager().getPackageInfo("org.telegram.messenger", 0);
                            telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=ExampleChannelC"));
                        } catch (PackageManager.NameNotFoundException ignored) {
                            try {
                                getContext().getPackageManager().getPackageInfo("org.thunderdog.challegram", 0);
                                telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=ExampleChannelC"));
                            } catch (PackageManager.NameNotFoundException ignored1) {
                                telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/ExampleChannelC"));
                            }
                        }
                        getContext().startActivity(telegram);
                    } catch (Exception ignored) {
                    }
                }
            });

            rl_pr.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Opens the in-app ResultActivity with the string FUTURE under the extra
                        // key "result".
                        Intent intent = new Intent(getContext(), ResultActivity.class);
                        intent.putExtra("result", "FUTURE");
                        startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
            });

            // Same three-step choice, for ExampleChannelD.
            rl_jt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        Intent telegram;
                        try {
                            getContext().getPackageManager().getPackageInfo("org.telegram.messenger", 0);
                            telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=ExampleChannelD"));
                        } catch (PackageManager.NameNotFoundException ignored) {
                            try {
                                getContext().getPackageManager().getPackageInfo("org.thunderdog.challegram", 0);
                                telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=ExampleChannelD"));
                            } catch (PackageManager.NameNotFoundException ignored1) {
                                telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/ExampleChannelD"));
                            }
                        }
                        getContext().startActivity(telegram);
                    } catch (Exception ignored) {
                    }
                }
            });

            rl_fi.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {

                        Intent instagram;
                        try {
                            // Every branch builds the same https profile link, so whether
                            // com.instagram.android is installed does not change the intent. The
                            // system picks which app handles the ACTION_VIEW.
                            getContext().getPackageManager().getPackageInfo("com.instagram.android", 0);
                            instagram = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/example_profile?utm_medium=copy_link"));
                        } catch (PackageManager.NameNotFoundException ignored) {

                            try {
                                getContext().getPackageManager().getPackageInfo("com.instagram.android", 0);
                                instagram = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/example_profile?utm_medium=copy_link"));
                            } catch (PackageManager.NameNotFoundException ignored1) {
                                instagram = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/example_profile?utm_medium=copy_link"));
                            }

                        }
                        getContext().startActivity(instagram);
                    } catch (Exception ignored) {
                    }
                }
            });

            // Same three-step choice, for ExampleChannelE.
            rl_jps.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {

                        Intent telegram;
                        try {
                            getContext().getPackageManager().getPackageInfo("org.telegram.messenger", 0);
                            telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=ExampleChannelE"));

                        } catch (PackageManager.NameNotFoundException ignored) {

                            try {
                                getContext().getPackageManager().getPackageInfo("org.thunderdog.challegram", 0);
                                telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=ExampleChannelE"));
                            } catch (PackageManager.NameNotFoundException ignored1) {
                                telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/ExampleChannelE"));
                            }

                        }
                        getContext().startActivity(telegram);
                    } catch (Exception ignored) {
                    }

                }
            });

            // Same three-step choice, for ExampleChannelE.
            rl_cm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        Intent telegram;
                        try {
                            getContext().getPackageManager().getPackageInfo("org.telegram.messenger", 0);
                            telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=ExampleChannelE"));

                        } catch (PackageManager.NameNotFoundException ignored) {

                            try {
                                getContext().getPackageManager().getPackageInfo("org.thunderdog.challegram", 0);
                                telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=ExampleChannelE"));
                            } catch (PackageManager.NameNotFoundException ignored1) {
                                telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/ExampleChannelE"));
                            }

                        }
                        getContext().startActivity(telegram);
                    } catch (Exception ignored) {
                    }

                }
            });

            rl_rr.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {

                        // Opens the Play Store listing for this app's package id through a web
                        // URL. Unlike the other rows, a failure here is logged instead of dropped
                        // silently.
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.dorletor.fortune_traders");
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(i);
                    } catch (Exception e) {
                        // The logging call is wrapped too, so nothing escapes the click handler.
                        try {
                            Log.d(TAG, getClass() + " : rl_rr Exception : " + e.getMessage());
                        } catch (Exception ignored) {

                        }
                    }
                }
            });

            // The listener writes the same file and key, with false as the default.
            boolean darkmode = getContext().getSharedPreferences("DarkMode", Context.MODE_PRIVATE).getBoolean("isDarkMode", false);
            // The saved state is applied before the change listener is attached. Restoring it
            // therefore does not count as a toggle and does not trigger the save and re-attach
            // below, which would rebuild the view again on each creation.
            sw_darkmode.setChecked(darkmode);

            sw_darkmode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean switchState) {
                    // SharedPreferences are looked up by name across the app, so getActivity()
                    // here and getContext() above reach the same DarkMode file.
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("DarkMode", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("isDarkMode", switchState);
                    // commit writes synchronously and returns only once stored, so the new flag is
                    // saved before the fragment's view is rebuilt.
                    editor.commit();
                    // Detaching and reattaching destroys and recreates this fragment's view, so
                    // onCreateView runs again, the layout is inflated anew, and the switch reads
                    // the saved flag. From Android N, each step is its own commitNow, so the
                    // detach finishes before the attach starts. Below N, both steps go into one
                    // transaction committed asynchronously.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // ApiFragment.this is needed here because a plain this would be the
                        // anonymous listener.
                        getFragmentManager().beginTransaction().detach(ApiFragment.this).commitNow();
                        getFragmentManager().beginTransaction().attach(ApiFragment.this).commitNow();
                    } else {
                        getFragmentManager().beginTransaction().detach(ApiFragment.this).attach(ApiFragment.this).commit();
                    }
                }
            });




        } catch (Exception e) {
            // Only logged: the screen stays up with whatever was wired before the failure.
            Log.d(TAG, "setOnClickListener: Exception :" + e.getMessage());
        }
    }

    /**
     * Assigns every row and the switch from the inflated view. findViewById returns null for an id
     * not in this layout, and that shows up later in setOnClickListener, not here.
     */
    private void findView(View view) {
        try {
            rl_bct = view.findViewById(R.id.rl_bct);
            rl_cn = view.findViewById(R.id.rl_cn);
            rl_tt = view.findViewById(R.id.rl_tt);
            rl_pr = view.findViewById(R.id.rl_pr);
            rl_jt = view.findViewById(R.id.rl_jt);
            rl_fi = view.findViewById(R.id.rl_fi);
            rl_jps = view.findViewById(R.id.rl_jps);
            rl_cm = view.findViewById(R.id.rl_cm);
            rl_rr = view.findViewById(R.id.rl_rr);
            sw_darkmode = view.findViewById(R.id.sw_darkmode);
        } catch (Exception e) {
            Log.d(TAG, "findView: Exception :" + e.getMessage());
        }
    }

}
