/*
 * Shows a three-wheel province, city and zone picker whose data is fetched in the background for
 * the current user. createContentView blanks the wheels and starts DataTask. On success initData
 * fills the province wheel and attaches the listeners. Each province pick refills the city wheel,
 * and each city pick refills the zone wheel. A zone pick stores the inherited mData as the three
 * codes plus the joined names. Every wheel disables the OK button while it scrolls, and
 * onDestroyView cancels a task that is still loading.
 */
package com.dranovan.android.ui.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.view.WheelCurvedPicker;
import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.City;
import com.dranovan.android.model.Province;
import com.dranovan.android.model.User;
import com.dranovan.android.model.Zone;
import com.dranovan.android.utils.FishUtils;

import java.util.ArrayList;
import java.util.List;

public class AreaPickSheet extends DataPickSheet {
    private static final String TAG = AreaPickSheet.class.getSimpleName();
    WheelCurvedPicker mPicker1;
    WheelCurvedPicker mPicker2;
    WheelCurvedPicker mPicker3;
    List<String> mProvinces = new ArrayList<>();
    List<String> mCities = new ArrayList<>();
    List<String> mZones = new ArrayList<>();
    /**
     * Static, so all instances share this list; it is never added to here and only keeps the
     * wheels blank until the task delivers data.
     */
    static List<String> EMPTY_DATA = new ArrayList<>();
    /**
     * Kept so onDestroyView can cancel a running load; set back to null when the task finishes or
     * is cancelled.
     */
    DataTask mDataTask;
    /**
     * Province wheel positions map one-to-one onto this list, because mProvinces is built from it
     * in the same order.
     */
    List<Province> mPickData;
    /**
     * Current selection chain; mCity is reset to null whenever the province changes.
     */
    Province mProvince;
    City mCity;
    Zone mZone;

    public static AreaPickSheet newInstance(String zone) {
        AreaPickSheet fragment = new AreaPickSheet();
        Bundle args = new Bundle();
        args.putString("selected_data", zone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.picker_area, container, false);
        mPicker1 = (WheelCurvedPicker) rootView.findViewById(R.id.wheel_curved1);
        mPicker2 = (WheelCurvedPicker) rootView.findViewById(R.id.wheel_curved2);
        mPicker3 = (WheelCurvedPicker) rootView.findViewById(R.id.wheel_curved3);

        // Wheels start empty, since the geography arrives asynchronously.
        mPicker1.setData(EMPTY_DATA);
        mPicker2.setData(EMPTY_DATA);
        mPicker3.setData(EMPTY_DATA);

        mDataTask = new DataTask();
        mDataTask.execute();
        return rootView;
    }

    /**
     * Listeners are attached before the province wheel is filled, so any selection event raised by
     * filling it already reaches the cascade.
     */
    void initData(List<Province> provinces) {
        mPickData = provinces;
        initListener();
        // The same list instance is reused and handed to the wheel again, so clearing it stops a
        // second call from duplicating names.
        mProvinces.clear();
        for (Province province : mPickData) {
            mProvinces.add(province.name);
        }
        mPicker1.setData(mProvinces);

        getArguments().containsKey("selected_data");
    }

    private void initListener() {
        mPicker1.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float offset, float velocity) {
            }

            @Override
            public void onWheelSelected(int position, String data) {
                Log.d(TAG, "1onWheelSelected pos=" + position + ", " + data);
                // A null data means nothing is selected; otherwise position indexes mPickData
                // directly.
                mProvince = data == null ? null : mPickData.get(position);
                // Clearing the city makes the zone listener return early until a new city is
                // picked.
                mCity = null;
                mCities.clear();
                if (mProvince != null) {
                    for (City city : mProvince.cities) {
                        mCities.add(city.name);
                    }
                }
                mPicker2.setData(mCities);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                // OK stays disabled while the wheel moves, because mData is only updated once a
                // selection lands.
                if (state != AbstractWheelPicker.SCROLL_STATE_IDLE) {
                    mOKBtn.setEnabled(false);
                } else {
                    mOKBtn.setEnabled(true);
                }
            }
        });
        mPicker2.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float offset, float velocity) {
            }

            @Override
            public void onWheelSelected(int position, String data) {
                Log.d(TAG, "2onWheelSelected pos=" + position + ", " + data);
                // City events that arrive before any province is chosen are ignored.
                if (mProvince == null)
                    return;
                // Position indexes mProvince.cities, the list mCities was built from in the same
                // order.
                mCity = data == null ? null : mProvince.cities.get(position);
                mZones.clear();
                if (mCity != null) {
                    for (Zone zone : mCity.zones) {
                        mZones.add(zone.name);
                    }
                }
                mPicker3.setData(mZones);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                if (state != AbstractWheelPicker.SCROLL_STATE_IDLE) {
                    mOKBtn.setEnabled(false);
                } else {
                    mOKBtn.setEnabled(true);
                }
            }
        });
        mPicker3.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float offset, float velocity) {
            }

            @Override
            public void onWheelSelected(int position, String data) {
                Log.d(TAG, "3onWheelSelected pos=" + position + ", " + data);
                // Zone events that arrive before a city is chosen are ignored.
                if (mCity == null)
                    return;
                mZone = data == null ? null : mCity.zones.get(position);
                // For example, codes p, c and z with names North, River and East give
                // "p,c,z,NorthRiverEast"; the names are joined without a separator.
                if (mProvince == null || mCity == null || mZone == null) {
                    mData = null;
                } else
                    mData = TextUtils.join(",", new String[]{mProvince.code, mCity.code, mZone.code, mProvince.name + mCity.name + mZone.name});
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                if (state != AbstractWheelPicker.SCROLL_STATE_IDLE) {
                    mOKBtn.setEnabled(false);
                } else {
                    mOKBtn.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(true) interrupts the fetch, and AsyncTask then calls onCancelled instead of
        // onPostExecute, so initData never touches views that are gone.
        if (mDataTask != null) {
            mDataTask.cancel(true);
        }
    }

    private class DataTask extends AsyncTask<Void, Void, List<Province>> {
        Exception mError;

        @Override
        protected List<Province> doInBackground(Void... info) {
            // Runs on the worker thread; the activity is read at call time.
            Context context = getActivity();
            AccountManager accountManager = AccountManager.instance(context);
            User user = accountManager.getCurrentUser();
            List<Province> geo = null;
            try {
                // On any exception geo stays null and the error is kept for onPostExecute to
                // report.
                geo = WebClient.instance().getAllGeo(user);
            } catch (Exception e) {
                Log.e(TAG, "getAllGeo fail.", e);
                e.printStackTrace();
                mError = e;
            }
            return geo;
        }

        @Override
        protected void onPostExecute(List<Province> data) {
            // Cleared so a later onDestroyView does not cancel a task that has already finished.
            mDataTask = null;
            if (data != null) {
                initData(data);
            } else {
                // With no data, the wheels stay empty and the stored error message is shown as a
                // toast.
                FishUtils.showToast(getActivity(), mError.getLocalizedMessage());
            }
        }

        @Override
        protected void onCancelled() {
            mDataTask = null;
        }
    }
}
