/*
 * Shows one category split into three pages: hot, new and recommended. Each page is a
 * ClassifyDetailTabFragment with a 1-based tab number, and the pages share the category's cid and
 * type plus an age filter. The fragments are built from the classify_tab titles using the age id
 * saved in settings. A RadioGroup and the ViewPager keep each other in step. The header's right
 * button opens an age dialog whose grid and "all" box set currentAge. That value is saved to
 * settings and pushed to every fragment through updateFragmentData. TabTitles must be loaded
 * before setViewPager runs.
 */
package com.velvavio.babylisten.ui.classify;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.velvavio.babylisten.DownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.viewpager.ClassifyAgeAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.AppSettings;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ClassifyDetailWithTabActivity extends DownloadBaseActivity {

    private ViewPager vpClassify;
    private String cid;
    private int type;
    private String title;
    private RadioGroup rgClassify;
    private ClassifyAgeAdapter mPagerAdapter;

    private HeaderView headerViewClassify;
    private FooterView footerViewClassify;
    /**
     * Tab titles; their count decides how many fragments are created.
     */
    private String[] TabTitles;
    /**
     * Age ids in the same order as the age_classify entries, so grid position i maps to
     * ageIdList[i]; for example, position 3 maps to 22.
     */
    private int[] ageIdList = {10, 11, 12, 22, 34, 35};
    private List<ClassifyDetailTabFragment> fragments;
    /**
     * Index into ageIdList of the chosen age, shared with AgeAdapter to draw the checked cell; -1
     * means all ages, which is sent as age id 0.
     */
    private int currentAge = -1;


    @Override
    protected void setView() {
        setContentView(R.layout.activity_classify_detail_tab);
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        cid = bundle.getString("cid");
        type = bundle.getInt("type");
        if (cid != null && type == 0) {
        }

    }

    @Override
    protected void initView() {
        headerViewClassify = (HeaderView) findViewById(R.id.header_view_classify);
        footerViewClassify = (FooterView) findViewById(R.id.footer_view_classify);
        rgClassify = (RadioGroup) findViewById(R.id.rg_classify);
        vpClassify = (ViewPager) findViewById(R.id.vp_classify);
        setFooterView(footerViewClassify);
    }

    @Override
    protected void initData() {
        TabTitles = getResources().getStringArray(R.array.classify_tab);
        // TabTitles has to be set first because initFragmentList makes one fragment per title.
        setViewPager();
    }

    private void setViewPager() {
        fragments = new ArrayList<>();
        // Fragments start with the age id last saved in settings.
        initFragmentList(MyApp.getInstance().getSettingsPrefs().getAgeId());
        mPagerAdapter = new ClassifyAgeAdapter(getSupportFragmentManager(), fragments);
        vpClassify.setAdapter(mPagerAdapter);
        // With three pages, a limit of 2 keeps both other pages alive from any position; for
        // example, from page 0 both page 1 and page 2 stay loaded.
        vpClassify.setOffscreenPageLimit(2);
    }


    @Override
    protected void initListener() {
        headerViewClassify.setLeftListener(this);
        headerViewClassify.setText(title);
        headerViewClassify.setRightTextAndListener(R.string.classify_property_age, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initAgeDialogView();
            }
        });
        // The radio buttons drive the pager here, and onPageSelected below drives the buttons
        // back.
        rgClassify.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.rb_hot_classify:
                        vpClassify.setCurrentItem(0);
                        break;
                    case R.id.rb_new_classify:
                        vpClassify.setCurrentItem(1);
                        break;
                    case R.id.rb_recommend_classify:
                        vpClassify.setCurrentItem(2);
                        break;
                }
            }
        });
        // This comes after the listener is set so that the hot tab starts checked on page 0.
        // Checking the button that is already checked, or selecting the current page, fires no
        // listener, so the two listeners do not call each other endlessly.
        rgClassify.check(R.id.rb_hot_classify);
        vpClassify.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int chosen, float positionOffset, int i2) {
            }

            @Override
            public void onPageSelected(int chosen) {
                switch (chosen) {
                    case 0:
                        rgClassify.check(R.id.rb_hot_classify);
                        break;
                    case 1:
                        rgClassify.check(R.id.rb_new_classify);
                        break;
                    case 2:
                        rgClassify.check(R.id.rb_recommend_classify);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    private void initAgeDialogView() {
        final AppSettings settings = MyApp.getInstance().getSettingsPrefs();
        // A stored age id of 0 means no age filter, so the "all" box is shown checked.
        int ageId = settings.getAgeId();
        String[] ageClassify = getResources().getStringArray(R.array.age_classify);

        List<String> ageNames = new ArrayList<String>();
        for (int i = 0; i < ageClassify.length; i++) {
            ageNames.add(ageClassify[i]);
        }

        View ageDialogView = mInflater.inflate(R.layout.classify_age_dialog, null);

        GridView gvAge = (GridView) ageDialogView.findViewById(R.id.gv_age);
        final CheckBox cbAll = (CheckBox) ageDialogView.findViewById(R.id.cb_all);

        final AgeAdapter ageAdapter = new AgeAdapter(ageNames);
        gvAge.setAdapter(ageAdapter);

        if (ageId == 0) {
            cbAll.setChecked(true);

        } else {
            cbAll.setChecked(false);
            // The loop runs to the length of age_classify, so that array must have no more entries
            // than ageIdList. For example, a stored id of 22 matches index 3 and marks that cell.
            // An id that matches nothing leaves currentAge as it was.
            for (int i = 0; i < ageClassify.length; i++) {
                if (ageIdList[i] == ageId) {
                    currentAge = i;
                    ageAdapter.notifyDataSetChanged();
                }

            }
        }
        // Acts only when the box becomes checked: it clears the grid selection and pushes age 0.
        // Unchecking the box does nothing here.
        cbAll.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    currentAge = -1;
                    ageAdapter.notifyDataSetChanged();
                    updateFragmentData(settings);
                }
            }
        });
        gvAge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tag is the ViewHolder that AgeAdapter.getView attached to each cell.
                AgeAdapter.ViewHolder holder = (AgeAdapter.ViewHolder) view.getTag();
                // Tapping the already-checked cell falls back to all ages. If "all" was unchecked,
                // checking it runs its listener, which resets currentAge to -1 and updates the
                // fragments before the call at the end of this handler updates them too.
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    cbAll.setChecked(true);
                } else {
                    currentAge = i;
                    holder.checkBox.setChecked(true);
                    ageAdapter.notifyDataSetChanged();
                    // Unchecking "all" leaves the new selection alone because that listener only
                    // acts on checking.
                    if (cbAll.isChecked()) {
                        cbAll.setChecked(false);
                    }
                }
                updateFragmentData(settings);
            }
        });
        DialogHelper.showListDialog(ageDialogView, this);
    }

    public void updateFragmentData(AppSettings settings) {
        if (mPagerAdapter != null) {
            // Each page gets the same cid and type, its 1-based tab number and the chosen age id,
            // and the same age id is saved again on every pass. For example, currentAge 2 sends
            // age 12 to tabs 1, 2 and 3.
            for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                ClassifyDetailTabFragment fragment = (ClassifyDetailTabFragment) mPagerAdapter.getItem(i);
                if (currentAge != -1){
                    fragment.updateData(cid, type, i + 1, ageIdList[currentAge]);
                    settings.setAgeId(ageIdList[currentAge]);
                }else{
                    fragment.updateData(cid, type, i + 1, 0);
                    settings.setAgeId(0);
                }
            }

        }
    }


    private void initFragmentList(int ageId) {
        for (int i = 0; i < TabTitles.length; i++) {
            // Tab numbers are 1-based, matching the i + 1 that updateFragmentData sends.
            fragments.add(i, ClassifyDetailTabFragment.newInstance(type, cid, i + 1, ageId));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing is keyed by the category title; onPause ends it before calling
        // super.
        MobclickAgent.onPageStart(title);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(title);
        MobclickAgent.onPause(this);
        super.onPause();
    }


    /**
     * Grid adapter for the age dialog; each cell's checked state is worked out from the outer
     * currentAge and is not stored per item.
     */
    class AgeAdapter extends BaseAdapter {

        private List<String> ageNames;

        public AgeAdapter(List<String> ageNames) {
            this.ageNames = ageNames;
        }

        @Override
        public int getCount() {
            return ageNames.size();
        }

        @Override
        public Object getItem(int i) {
            return ageNames.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.classify_age_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Redrawing from currentAge keeps at most one cell checked, and notifyDataSetChanged
            // after currentAge changes reapplies this to recycled views.
            if (currentAge == position) {
                holder.checkBox.setChecked(true);
            }else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setText(ageNames.get(position));

            return convertView;
        }

        class ViewHolder {
            public CheckBox checkBox;

            public ViewHolder(View rootView) {
                checkBox = (CheckBox) rootView.findViewById(R.id.cb_age);
            }

        }
    }
}
