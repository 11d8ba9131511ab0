/*
 * Shows a detail screen for one category entry, with a horizontal strip of tab titles above a
 * pager of tab fragments. The entry's type and id come from the intent's parcelable list and index
 * and are posted to the property-info endpoint. The JSON reply is parsed by type into TabItem rows
 * in tabList, which both the strip adapter and the pager adapter read. The static mCheckPosition
 * holds the selected tab, and pager swipes, strip taps and strip binding all share it. When the
 * selected tab lies at or past the strip's last visible item, the move flag lets the scroll
 * listener slide it to the left edge once.
 */
package com.velvavio.babylisten.ui.classify;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.DownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.classify.ClassifyPropertyAgeBean;
import com.velvavio.babylisten.bean.classify.ClassifyPropertyEarlyBean;
import com.velvavio.babylisten.bean.classify.ClassifyPropertySceneBean;
import com.velvavio.babylisten.bean.classify.ClassifyPropertyTabItemBean;
import com.velvavio.babylisten.callback.DataCallback;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.LoggerUtils;
import com.velvavio.babylisten.utils.ResponseUtils;
import com.velvavio.babylisten.utils.image.ImageLoader2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyPropertyDetailActivity extends DownloadBaseActivity{
	 private HeaderView headerView;
	 private FooterView footerView;
	 private List<TabItem> tabList;
	 private RecyclerView recyclerView;
	 private ViewPager viewPager;
	 private ClassifyPropertyDetailRecycleAdapter recyclerViewAdapter;
	 private ClassifyPropertyDetailActivity.TabPagerAdapter mAdapter;
	 private LinearLayoutManager linearLayoutManager;
	 private Map<String, String> map;
	 public static final String POSITION = "position";
	 public static final String MUSICLIST = "musicList";
	 /**
	  * Stays true until the user taps a strip item; while true, each data load resets the
	  * selection to the intent's position.
	  */
	 public boolean mIsFirstEnter = true;
	 /**
	  * Static so the static nested strip adapter can read it while binding; it outlives any one
	  * activity instance, so setView seeds it again.
	  */
	 public static int mCheckPosition  = 0;
	 private int position;
	 private int id;
	 /**
	  * Type 1, 2 or 3 picks the header text, the reply parser and the analytics page name; any
	  * other value, including the default 0, matches none of them.
	  */
	 private int type;
	 private ArrayList<ClassifyPropertyTabItemBean> list;
	 private List<ClassifyPropertyAgeBean.ClassifyTabItemBean> ageList;
	 private List<ClassifyPropertySceneBean.Scene> sceneList;
	 private List<ClassifyPropertyEarlyBean.Early> earlyList;
	 private String title;
	//移动的Item是否在可见范围的后一个Item
	 private boolean move = false;
	 
	@Override
	protected void setView() {
		setContentView(R.layout.activity_classify_property_detail);
		Bundle bd = getIntent().getExtras();
		// With missing or empty extras, type and id stay 0, so no header is set and parseData
		// ignores the reply.
		if(null != bd && bd.size() != 0){
			list = bd.getParcelableArrayList(MUSICLIST);
			position = bd.getInt(POSITION);
			// Seeded here because initViewPager reads it before any data arrives.
			mCheckPosition = position;
			// The list must hold an element at index position, or get throws.
			type = list.get(position).type;
			id = list.get(position).id;
		}
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.header_view_classify_property_detail);
		footerView = (FooterView) findViewById(R.id.footer_view_classify_property_detail);
		recyclerView = (RecyclerView) findViewById(R.id.recycleview_classify_property_detail);
		viewPager = (ViewPager) findViewById(R.id.vp_classify_property_detail);
		setFooterView(footerView);
	}

	@Override
	protected void initListener() {
		headerView.setLeftListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				// Scrolls the strip to the new page's tab, then records it as selected and redraws
				// the strip so the underline moves.
				moveToPosition(position);
				mCheckPosition = position;
				recyclerViewAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrollStateChanged(int status) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}
		});
        recyclerView.setOnScrollListener(new RecyclerScrollListener());
	}

	@Override
	protected void initData() {
        // Created before both adapters because each keeps a reference to this same list; later
        // loads refill it in place, and adapters see the change only after notifyDataSetChanged.
        tabList = new ArrayList<TabItem>();
        map = new HashMap<String,String>();
        initRecyclerView();
        initViewPager();
        if(type == 1){
        	headerView.setText(R.string.classify_property_age);
        	ageList = new ArrayList<ClassifyPropertyAgeBean.ClassifyTabItemBean>();
        }else if(type == 2){
        	headerView.setText(R.string.classify_property_scene);
        	sceneList = new ArrayList<ClassifyPropertySceneBean.Scene>();
        }else if(type == 3){
        	headerView.setText(R.string.classify_property_early);
        	earlyList = new ArrayList<ClassifyPropertyEarlyBean.Early>();
        }
        getData();
	}
	private void getData(){
		   tabList.clear();
		   DialogHelper.showLoading(this, null);
			   map.clear();
		    	map.put("type",""+type);
		    	map.put("id",""+id);
		    	// The page size is fixed at 20, and uid is added only for a logged-in user.
		    	map.put("pageSize","20");
		    	if(MyApp.getInstance().isLoggedIn()){//是否登录
					map.put("uid", MyApp.getInstance().getUserInfo().getUID());
		    	}
				// Both outcomes dismiss the loading dialog; on failure the message is only logged
				// and no tabs are built.
				ImageLoader2.getInstance().postStringRequest(TAG, ApiUrls.propertyInfoUrl, map , new DataCallback(){
					@Override
					public void deliver(ResponseUtils.ApiResponse response) {
						DialogHelper.dismissLoading();
						LoggerUtils.debug(TAG, response.content);
						parseData(response.content);
					}
					@Override
					public void onFailure(int i, String msg) {
						DialogHelper.dismissLoading();
						LoggerUtils.debug(TAG, msg);
					}
				});
	}
	private void initRecyclerView() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerViewAdapter = new ClassifyPropertyDetailRecycleAdapter(this,tabList);
        recyclerView.setAdapter(recyclerViewAdapter);
        // A tap turns the pager, marks the tab selected, redraws the strip and clears
        // mIsFirstEnter so later loads keep the user's choice.
        recyclerViewAdapter.setOnItemClickListener(new ClassifyPropertyDetailRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Runs before mCheckPosition is overwritten, because updateViewpager compares
                // against the old selection.
                updateViewpager(position);
                mCheckPosition = position;
                recyclerViewAdapter.notifyDataSetChanged();
                mIsFirstEnter = false;
            }
        });
    }
	/**
	 * Example with items 3 to 7 visible: n = 2 scrolls it into view at the leading edge; n = 7 or
	 * 9 scrolls only until it appears at the trailing edge, so move asks the scroll listener to
	 * shift it further; n = 5 does nothing.
	 */
	private void moveToPosition(int n) {
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            recyclerView.scrollToPosition(n);
        } else if (lastItem <= n) {
            recyclerView.scrollToPosition(n);
            move = true;
        }
    }
	private void initViewPager() {
        // The pager starts with zero pages because tabList is still empty; updateTabOnlyFirstEnter
        // sets the current item again once rows exist.
        mAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(mCheckPosition);
    }
	private void updateViewpager(int position) {
        // Skips the call when the tapped tab is already selected.
        if (position != mCheckPosition) {
            viewPager.setCurrentItem(position);
        }
    }
    /**
     * Builds one fragment per tabList row on demand, and the page count follows tabList.
     */
    class TabPagerAdapter extends FragmentPagerAdapter{

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createTabFragment(position);
        }
        
        public ClassifyPropertyDetailTabFragment createTabFragment(int position){
        	ClassifyPropertyDetailTabFragment fragment;
           fragment = new ClassifyPropertyDetailTabFragment();
           Bundle bd = new Bundle();
           // Passes the row's own type and id as fragment arguments under the keys "type" and
           // "id".
           bd.putInt("type", tabList.get(position).type);
           bd.putInt("id", tabList.get(position).id);
           fragment.setArguments(bd);
           return fragment;
        }
        @Override
        public int getCount() {
            return tabList.size();
        }
    }
   /**
    * Static nested adapter over the shared tab rows; it marks the row equal to the outer static
    * mCheckPosition as selected.
    */
   public static class ClassifyPropertyDetailRecycleAdapter extends RecyclerView.Adapter<ClassifyPropertyDetailRecycleAdapter.ViewHolder> implements View.OnClickListener{
    	public List<TabItem> ts;
    	private Context context;
		interface OnItemClickListener{
			void onItemClick(View view, int position);
		}
        private OnItemClickListener mOnItemClickListener;
    		public ClassifyPropertyDetailRecycleAdapter(Context context , List<TabItem> tabs) {
    			this.ts = tabs;
    			this.context = context;
    			
    		}

		class ViewHolder extends RecyclerView.ViewHolder{
			public TextView titleView;
			public ViewHolder(View itemView) {
				super(itemView);
				titleView = (TextView) itemView.findViewById(R.id.tv_tab_classify_property_detail_recycle_item);
			}
			
		}
		@Override
    	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_classify_property_detail_recycle_item, parent, false);
    		ViewHolder vh = new ViewHolder(v);
    		// One click listener serves every row; the clicked position is read from the view tag.
    		v.setOnClickListener(this);
    		return vh;
    	}
    	@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
    		// Re-tagged on every bind so a recycled view reports its current position, not the one
    		// it was created for.
    		holder.itemView.setTag(Integer.valueOf(position));
    		holder.titleView.setText(ts.get(position).name);
    		
    		// The selected row gets the first underline drawable and dark text, others the second
    		// drawable and light blue text; setBounds is needed because setCompoundDrawables draws
    		// with the drawable's existing bounds.
    		if(position == mCheckPosition) {
    			Drawable nav_up=context.getResources().getDrawable(R.drawable.flxq_icon_choice_underline);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
    			holder.titleView.setCompoundDrawables(null, null, null, nav_up);
    			holder.titleView.setTextColor(Color.parseColor("#1e2a53"));
    		}else {
    			Drawable nav_up=context.getResources().getDrawable(R.drawable.flxq_icon_choice_underline02);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
    			holder.titleView.setCompoundDrawables(null, null, null, nav_up);
    			holder.titleView.setTextColor(Color.parseColor("#2dc7ff"));
    		}
		}
    	
			@Override
			public int getItemCount() {
				return ts.size();
			}
	
	
			@Override
			public void onClick(View view) {
				if(mOnItemClickListener!=null){
	                mOnItemClickListener.onItemClick(view,(int)view.getTag());
	            }
	
			}
	
		    public void setOnItemClickListener(OnItemClickListener listener){
		        this.mOnItemClickListener=listener;
		    }
	
	}
	/**
	 * Finishes the move started in moveToPosition by scrolling the selected tab to the strip's
	 * left edge. Its child index is mCheckPosition minus the first visible position; for example,
	 * first visible 4 and selection 9 give child 5, and a left offset of 600 px scrolls by 600.
	 */
	class RecyclerScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {

            //当状态为SCROLL_STATE_IDLE时重新定位

            if (move&&newState==RecyclerView.SCROLL_STATE_IDLE) {

                //move = false即是防止多次移动

                move = false;

                //n可能大于前一个可见项，小于最后一个可见项

                int n =  mCheckPosition
                        - linearLayoutManager.findFirstVisibleItemPosition();

                //如果取出的距离当前为-1，说明点击的是不可见范围的前一个Item

                if (n < 0||n>=recyclerView.getChildCount()) {

                    //什么都不用做

                    return;

                }

                // Indexes from getChildAt among the attached children, so the bounds check above
                // must pass first.
                int left = recyclerView.getChildAt(n).getLeft();

                recyclerView.smoothScrollBy(left,0);

            }

        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {

            //当手指点击滑动时，也需要移动到对应的position，否则效果很怪异

            if (move){

                // Whichever callback sees the flag first clears it, so the shift happens once:
                // immediately here, or smoothly when scrolling goes idle.
                move = false;

                int n =  mCheckPosition
                        - linearLayoutManager.findFirstVisibleItemPosition();

                if (n < 0||n>=recyclerView.getChildCount()) {

                    return;

                }

                int left = recyclerView.getChildAt(n).getLeft();

                recyclerView.scrollBy(left,0);

            }

        }

    }
	
    /**
     * One tab's id, type and title, filled from any of the three reply formats.
     */
    public class TabItem{
       public int id;
       public int type;
       public String name;
    }
    /**
     * The type picks the bean class; a failed parse, non-success ret, missing content or null list
     * leaves tabList empty, as getData cleared it.
     */
    private void parseData(String json){
    	switch (type) {
		case 1:
			ClassifyPropertyAgeBean ageBean = ResponseUtils.fromJson(json, ClassifyPropertyAgeBean.class);
			if(ageBean != null && ageBean.content != null && ResponseUtils.isSuccessCode(ageBean.ret)){
				ageList = ageBean.content.ageList;
				if(ageList != null){
					getMusicDetailFromAlbumList(ageList);
				}
			}
			break;
		case 2:
			ClassifyPropertySceneBean sceneBean = ResponseUtils.fromJson(json, ClassifyPropertySceneBean.class);
			if(sceneBean != null && sceneBean.content != null && ResponseUtils.isSuccessCode(sceneBean.ret)){
				sceneList = sceneBean.content.sceneList;
				if(sceneList != null){
					getMusicDetailFromSceneAudioList(sceneList);
				}
			}
			break;

		case 3:
			ClassifyPropertyEarlyBean earlyBean = ResponseUtils.fromJson(json, ClassifyPropertyEarlyBean.class);
			if(earlyBean != null && earlyBean.content != null && ResponseUtils.isSuccessCode(earlyBean.ret)){
				earlyList = earlyBean.content.earlyList;
				if(earlyList != null){
					getMusicDetailFromEarlyAudioList(earlyList);
				}
			}
			break;
		}
    }
    /*
     * 根据年龄列表生成Tab项
     * */
	public void getMusicDetailFromAlbumList(List<ClassifyPropertyAgeBean.ClassifyTabItemBean> albumList) {
		// Rebuilds the rows from the age list; the scene and early variants below differ only in
		// element type.
		tabList.clear();
		for(int i = 0 ; i < albumList.size() ; i++){
			TabItem tabItem = new TabItem();
			  tabItem.id = albumList.get(i).id;
			  tabItem.type = albumList.get(i).type;
			  tabItem.name = albumList.get(i).name;
			tabList.add(tabItem);
		}
		// Runs after the rows are in place so both adapters count the new size.
		updateTabOnlyFirstEnter();
	}
	public void getMusicDetailFromSceneAudioList(List<ClassifyPropertySceneBean.Scene> sceneList) {
		tabList.clear();
		for(int i = 0 ; i < sceneList.size() ; i++){
			TabItem tabItem = new TabItem();
			  tabItem.id = sceneList.get(i).id;
			  tabItem.type = sceneList.get(i).type;
			  tabItem.name = sceneList.get(i).name;
			tabList.add(tabItem);
		}
		updateTabOnlyFirstEnter();
	}
	public void getMusicDetailFromEarlyAudioList(List<ClassifyPropertyEarlyBean.Early> earlyList) {
		tabList.clear();
		for(int i = 0 ; i < earlyList.size() ; i++){
			TabItem tabItem = new TabItem();
			  tabItem.id = earlyList.get(i).id;
			  tabItem.type = earlyList.get(i).type;
			  tabItem.name = earlyList.get(i).name;
			tabList.add(tabItem);
		}
		updateTabOnlyFirstEnter();
	}
	/*
	 * TabItem更新后,recyclerview和viewpager更新一次
	 * */
	public void updateTabOnlyFirstEnter() {
		        // On the first load the selection is reset to the intent's index; after a user tap
		        // the current selection is kept.
		        if (mIsFirstEnter) {
		        	mCheckPosition = position;
		            recyclerViewAdapter.notifyDataSetChanged();
		        }
		        // The pager must be notified, since getCount reads tabList.
		        mAdapter.notifyDataSetChanged();
		        // Takes effect now that pages exist; the earlier call in initViewPager had none.
		        viewPager.setCurrentItem(mCheckPosition);
	}
    @Override
	protected void onResume() {
		super.onResume();
		// The analytics page name comes from the type; an unknown type gives null because title is
		// never set.
		MobclickAgent.onPageStart(getTitleByType());
	    MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	protected void onPause() {
	     // The page end and pause are reported before the base onPause runs.
	     MobclickAgent.onPageEnd(getTitleByType()); 
	     MobclickAgent.onPause(this);
		super.onPause();
	}
	/**
	 * Maps type to a page name and caches it in title, so an unmatched type returns the last value
	 * stored.
	 */
	private String getTitleByType(){
		if(type == 1){
			title = "年龄";
		}else if(type == 2){
			title = "场景";
		}else if(type == 3){
			title = "早教";
		}
		return title;
	}
}
