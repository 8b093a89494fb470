/*
 * Shows the editing timeline's clip thumbnails with the audio overlay segments laid over them, and
 * turns horizontal scrolling into a playhead time. The constructor inflates the layout, makes sure
 * ChartletCache has enough groups for the existing overlay tracks, wires the chartlet view to the
 * navigation line, and attaches a selection observer. Scroll callbacks map scrollX to a time in
 * `currentUs`, show it, and post EditorState events on the EventBus. Two one-shot layout listeners
 * run in order: the first sets the total time and scroll position, and the second re-adds the
 * stored audio segments once the chartlet view has been laid out. Long-press plus drag-finish
 * records a move in HistoryManager.
 */
package com.syrovio.editor.editor.ui.wiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.AppContext;
import app.statistics.StatisticsManager;
import app.edit.OverlayAudioClip;
import app.editor.effect.TimelineClipManager;
import app.edit.event.EditorState;
import app.edit.history.HistoryManager;
import app.edit.history.command.CommandFactory;
import app.editor.media.AudioEventSender;
import app.editor.media.AudioHelper;
import app.editor.media.ChartletCache;
import app.editor.thumbnail.TrackClip;
import app.edit.timeline.CacheManager;
import app.edit.timeline.VideoTimelineManager;
import app.editor.util.DimenUtils;
import app.editor.util.DisplayUtils;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.ChartletBeanObserver;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.ObservableHorizontalScrollView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.VEChartletView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.VEHorizontalScrollView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.VENavigationLineView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.qihoo.livecloud.tools.GPThreadTools;
import com.zenvoria.videoeditor.timeline.track.QHVCEditOverlayTrack;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

/**
 * 音乐底部缩略图
 */
public class MusicMainBottomThumbnailLayout extends FrameLayout implements VEChartletView.OnLongDragListener {

    public ChartletBeanObserver chartletBeanObserver;

    public VEHorizontalScrollView horizontalScrollView;
    public VEChartletView chartletView;

    public View layoutView;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public VENavigationLineView navigationLineView;
    public int currentProgress;
    public LineViewLayoutListener lineViewLayoutListener;
    /**
     * Timeline length read from the preview timeline, in the same units as `currentUs`; it is
     * re-read on init and refresh because scroll and width math divide by it.
     */
    public long duration;
    /**
     * Time at the current scroll position, clamped to 0..duration by updateScroll.
     */
    public long currentUs;

    public BottomThumbnailListener bottomThumbnailListener;
    public ScrollLayoutListener scrollLayoutListener;

    public ThumbnailScrollListener thumbnailScrollListener;
    /**
     * Set by updateChartletMinWidth as measured width / duration * 100.
     */
    public float minOffset; //可以设置贴纸的最小偏移量
    /**
     * Snapshot of a segment taken on long-press, used as the "before" state when a drag is pushed
     * to history.
     */
    public VEChartletBean copiedBean;
    public OverlayAudioClip copiedTrack;

    public MusicMainBottomThumbnailLayout(Context context) {
        this(context, null);
    }

    public MusicMainBottomThumbnailLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: initView sets `layoutView`, which initChartletView reads, and initObserver
     * attaches to the `chartletView` that initChartletView finds.
     */
    public MusicMainBottomThumbnailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        syncGroupPosition();
        initChartletView();
        initObserver();
    }

    public final void initView(Context context) {
        layoutView = LayoutInflater.from(context).inflate(R.layout.layout_music_bottom_thumbnail, this, true);
        // Read before the total-time label is formatted below.
        duration = VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true);
        horizontalScrollView = layoutView.findViewById(R.id.horizontalScrollView);
        horizontalScrollView.setOnScrollListener(new HorizontalScrollListener());

        currentTimeView = layoutView.findViewById(R.id.current_time);
        totalTimeView = layoutView.findViewById(R.id.total_time);
        totalTimeView.setText(String.format(getResources().getString(R.string.ve_total_time), DisplayUtils.formatTime(duration)));
    }




    public final void initChartletView(){
        chartletView = layoutView.findViewById(R.id.chartletView);
        navigationLineView = layoutView.findViewById(R.id.navigationLineView);
        duration = VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true);
        List<Bitmap> imageList = new ArrayList<>();
        // Leading bitmaps of every clip are joined in clip order, so the strip shows the clips one
        // after another.
        List<TrackClip> tvAssetArray = TimelineClipManager.getInstance().getClips();
        for (int i = 0; i < tvAssetArray.size(); i++) {
            List<Bitmap> bitmapList = tvAssetArray.get(i)
                    .getLeadingBitmaps();
            imageList.addAll(bitmapList);
        }
        int imageHeight = DimenUtils.dpToPx(AppContext.getContext(), 40.0F);
        navigationLineView.setNotDrawLine(true);//onDraw序列贴纸不画

        // The image list must be set before getRealWidth is read, since the chartlet view copies
        // that width and the bitmap count.
        navigationLineView.setImageList(imageList, imageHeight);
        chartletView.setRealWidth(navigationLineView.getRealWidth());
        chartletView.setBitmapCount(imageList.size());
        chartletView.initializeData(VEChartletView.Type.AUDIO);
        chartletView.setForceForbidActionStretchLeftRight(true);
        chartletView.setOnLongDragListener(this);
        chartletView.setOnChartletChangeListener(list -> navigationLineView.notificationChartletChange(list));
        lineViewLayoutListener = new LineViewLayoutListener();
        ViewTreeObserver vto = navigationLineView.getViewTreeObserver();
        // Removes itself after its first call, so the initial scroll and restore run once.
        vto.addOnGlobalLayoutListener(lineViewLayoutListener);

        navigationLineView.setOnClickListener(v -> {
            if (bottomThumbnailListener != null){
                bottomThumbnailListener.onThumbnailClick();
            }
        });

        // getMeasuredWidth returns 0 before the view has been measured, so the minimum width is
        // computed after a 500 ms delay.
        navigationLineView.postDelayed(()->{
            updateChartletMinWidth();
        },500);

        // 按下时通知编辑器点击了空白区域
        navigationLineView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN){
                EventBus.getDefault().post(new EditorState(10));
            }
            // Returning false leaves the touch unconsumed, so the click listener above and the
            // view's own handling still run.
            return false;
        });

        chartletView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN){
                EventBus.getDefault().post(new EditorState(10));
            }
            return false;
        });
    }

    public void clearSelection() {
        chartletView.unSelectChartlet();
    }

    public final void initObserver() {
        chartletBeanObserver = new ChartletBeanObserver();
        // A non-null bean means a segment was selected; null means the selection was cleared.
        // Nothing is sent, not even the play event, while no BottomThumbnailListener is set.
        chartletBeanObserver.setObserver(bean -> {
            if (bottomThumbnailListener != null) {
                boolean isSelect = bean != null;
                if (isSelect){
                    AudioEventSender.sendPlayEvent();
                }
                bottomThumbnailListener.onSelectionChanged(isSelect);
            }
        });
        chartletView.attachObserver(chartletBeanObserver);
    }

    /**
     * Example: a measured width of 1080 with a duration of 10,800,000 gives minOffset = 1080 /
     * 10,800,000 * 100 = 0.01.
     */
    public final void updateChartletMinWidth(){
        int minWidth = navigationLineView.getMeasuredWidth();
        minOffset = (float)minWidth / (float)duration * 100.0f;
        Log.d("info","updateChartletMinWidth: " + minWidth);
        chartletView.setMinimumWidth(minWidth);
    }
    // 添加
    public void addChartlet(VEChartletBean bean,int groupPos) {
        chartletView.addData(bean,groupPos);
    }

    public void addChartletAtStart(VEChartletBean bean) {
        // Places the segment at position 0L, used when no bean carries a group position.
        chartletView.addData(bean,0L);
    }

    //替换
    public void replaceChartlet(VEChartletBean curBean,VEChartletBean newBean){
        if(chartletView!=null){
            chartletView.changeBean(curBean,newBean);
        }
    }

    public void splitChartlets(VEChartletBean[] newBeans) {
        chartletView.splitData(newBeans);
    }

    public void clearChartlets() {
        if (chartletView != null){
            chartletView.delete();
        }
    }

    public void removeChartlet(VEChartletBean bean) {
        if (chartletView != null){
            chartletView.delete(bean);
        }
    }

    /**
     * 复制贴纸
     */
    public void copyChartletData(VEChartletBean curBean,VEChartletBean newBean){
        chartletView.copyData(curBean,newBean);
    }

    // 滚动画面到指定时间
    public void scrollToTime(long time) {
        // Maps time to a pixel offset proportionally: with a duration of 10,000,000, time
        // 2,500,000 and a thumb width of 1000, scrollX = 250. Unlike setScrollX, it animates and
        // reads the duration fresh.
        int scrollX = (int) (time / (float) VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true) * (float) chartletView.getThumbWidth());

        horizontalScrollView.smoothScrollTo(scrollX, 0);
        currentTimeView.setText(DisplayUtils.formatTime(time));
    }

    /**
     * 刷新缩略图
     */
    public void refreshThumbnails() {
        // Duration is updated first because setScrollX and updateChartletMinWidth below divide by
        // it.
        duration = VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true);
        List<Bitmap> imageList = new ArrayList<>();
        List<TrackClip> tvAssetArray = TimelineClipManager.getInstance().getClips();
        for (int i = 0; i < tvAssetArray.size(); i++) {
            List<Bitmap> bitmapList = tvAssetArray.get(i)
                    .getLeadingBitmaps();
            imageList.addAll(bitmapList);
        }
        navigationLineView.updateImageList(imageList);

        chartletView.setRealWidth(navigationLineView.getRealWidth());
        chartletView.setBitmapCount(imageList.size());
        totalTimeView.setText(String.format(getResources().getString(R.string.ve_total_time), DisplayUtils.formatTime(duration)));
        // Moves to the time VideoTimelineManager reports, not the `duration` field, then updates
        // the label.
        setScrollX(VideoTimelineManager.getInstance().getDuration());
        updateChartletMinWidth();
    }

    public void updateClipChartlet(VEChartletBean bean) {
        chartletView.updateClipChartletView(bean);
    }

    public class LineViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            totalTimeView.setText(String.format(getResources().getString(R.string.ve_total_time), DisplayUtils.formatTime(duration)));
            setScrollX(VideoTimelineManager.getInstance().getDuration());
            // Chained so that the stored segments are restored only after the chartlet view's own
            // next layout pass.
            scrollLayoutListener = new ScrollLayoutListener();
            chartletView.getViewTreeObserver().addOnGlobalLayoutListener(scrollLayoutListener);
            navigationLineView.getViewTreeObserver().removeOnGlobalLayoutListener(lineViewLayoutListener);
        }
    }

    public class ScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

        @Override
        public void onGlobalLayout() {
            restoreChartlets();
            // One-shot: without removal, every later layout would add the segments again.
            chartletView.getViewTreeObserver().removeOnGlobalLayoutListener(scrollLayoutListener);
        }
    }

    private void setScrollX(long time) {
        // Uses the cached `duration`, so it assumes initView or refreshThumbnails has already set
        // it.
        int scrollX = (int) (time / (float) duration * (float) chartletView.getThumbWidth());
        horizontalScrollView.setScrollX(scrollX);
        currentTimeView.setText(DisplayUtils.formatTime(time));
    }

    // 滚动监听
    public class HorizontalScrollListener implements ObservableHorizontalScrollView.OnScrollListener {

        public int lastScrollX;

        @Override
        public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy, boolean touchFlag) {
            // Runs on the thread delivering the callback. The time event is posted to the UI
            // thread and sent only for touch-driven scrolls.
            updateScroll(x);
            GPThreadTools.runOnUiThread(() ->{
                if (touchFlag) {
                    sendTimeEvent(currentUs,false);
                }
            });
        }

        @Override
        public void onDragUp(int scrollX) {
            updateScroll(scrollX);
            // Finger lift sends the time with the flag false; a stopped fling sends it with true.
            sendTimeEvent(currentUs,false);
        }

        @Override
        public void onDragStoped(ObservableHorizontalScrollView scrollView, int x) {
            // Stops closer than 5 px to the last handled stop are ignored. `lastScrollX` starts at
            // 0, so a stop at x ≤ 4 right after init is dropped.
            if (Math.abs(x - lastScrollX) > 4) {
                updateScroll(x);
                sendTimeEvent(currentUs,true);
                lastScrollX = x;
            }
        }

        public final void updateScroll(int x) {
            currentProgress = Math.max(x, 0);

            // Example: x = 250 and thumb width 1000 give progress 0.25, so with a duration of
            // 10,000,000 `currentUs` = 2,500,000. A negative x becomes 0, and x = 1200 is capped
            // at progress 1.0, giving `currentUs` = duration.
            float progress = (float) currentProgress * 1.00f / (float) chartletView.getThumbWidth();
            if (progress > 1.0f) {
                progress = 1.0f;
            }

            currentUs = (long) ((float) duration * progress);

            // Extra guard in case float rounding pushes the product past duration.
            if (currentUs >= duration) {
                currentUs = duration;
            }


            if (thumbnailScrollListener != null){
                thumbnailScrollListener.onThumbnailScroll(currentProgress,currentUs);
            }
            currentTimeView.setText(DisplayUtils.formatTime(currentUs));
        }

    }

    /**
     * Finds the highest groupPosition among the overlay track keys. An empty map, or one where
     * every position is -1 or lower, leaves ChartletCache untouched.
     */
    public final void syncGroupPosition(){
        int count = -1;
        Map<VEChartletBean, QHVCEditOverlayTrack> tvAssetMap = VideoTimelineManager.getInstance().getOverlayTrackMap();
        Iterator<VEChartletBean> iterator = tvAssetMap.keySet().iterator();
        while(iterator.hasNext()){
            VEChartletBean bean = iterator.next();
            if(bean.groupPosition > count){
                count = bean.groupPosition;
            }
        }
        //设置group起始位置
        if(count > -1){
            ChartletCache.getInstance().ensureGroups(count);
        }
    }

    /**
     * Clears all segments, then re-adds every stored bean using its fixChartleWidth result, and
     * finally re-syncs width, bitmap count and minimum width with the navigation line.
     */
    public void reloadChartlets(){
        chartletView.delete();
        int groupCount = -1;
        if(!VideoTimelineManager.getInstance().getOverlayTrackMap().isEmpty()){
            Iterator<VEChartletBean> iterator = VideoTimelineManager.getInstance().getOverlayTrackMap().keySet().iterator();
            while(iterator.hasNext()){
                VEChartletBean bean = iterator.next();
                if(bean.groupPosition > groupCount){
                    groupCount = bean.groupPosition;
                }
            }
            iterator = VideoTimelineManager.getInstance().getOverlayTrackMap().keySet().iterator();
            while(iterator.hasNext()){
                VEChartletBean bean = iterator.next();
                // If any bean has groupPosition ≥ 0, every bean, including those at -1, is added
                // by group; otherwise all are added at the start.
                if(groupCount >-1){
                    addChartlet(bean.fixChartleWidth(),bean.groupPosition);
                }else{
                    addChartletAtStart(bean.fixChartleWidth());
                }
            }
        }
        chartletView.setRealWidth(navigationLineView.getRealWidth());
        chartletView.setBitmapCount(navigationLineView.getImageListSize());
        updateChartletMinWidth();
    }

    /**
     * Unlike reloadChartlets, this adds beans as stored without clearing first. Called once from
     * ScrollLayoutListener on the freshly laid-out view.
     */
    public void restoreChartlets(){
        int groupCount = -1;
        if(!VideoTimelineManager.getInstance().getOverlayTrackMap().isEmpty()){
            Iterator<VEChartletBean> iterator = VideoTimelineManager.getInstance().getOverlayTrackMap().keySet().iterator();
            while(iterator.hasNext()){
                VEChartletBean bean = iterator.next();
                if(bean.groupPosition > groupCount){
                    groupCount = bean.groupPosition;
                }
            }
            iterator = VideoTimelineManager.getInstance().getOverlayTrackMap().keySet().iterator();
            while(iterator.hasNext()){
                VEChartletBean bean = iterator.next();
                if(groupCount >-1){
                    addChartlet(bean,bean.groupPosition);
                }else{
                    addChartletAtStart(bean);
                }
            }
        }
    }

    public void updateImages(TrackClip clips) {
        // Replaces the whole strip with one clip's bitmaps and re-syncs the chartlet width, count
        // and minimum width.
        navigationLineView.updateImageList(clips.getLeadingBitmaps());
        chartletView.setRealWidth(navigationLineView.getRealWidth());
        chartletView.setBitmapCount(navigationLineView.getImageListSize());
        updateChartletMinWidth();
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public VEChartletBean getCurrentSelectAudioBean(){
        return chartletView.getCurrentSelectedBean();
    }

    public long getCurrentUs() {
        return currentUs;
    }

    @Override
    public void onChartletLostFocus(VEChartletBean bean) {

    }

    @Override
    public void onClick(VEChartletBean bean, boolean isClick) {

    }

    @Override
    public void onStickerTimeChange(VEChartletBean bean) {

    }

    @Override
    public void onStretchClick(VEChartletBean bean) {

    }

    @Override
    public void onStretchProcess(VEChartletBean bean, float offset, float left, float right) {

    }

    @Override
    public void onStretchFinish(VEChartletBean bean, float offset, float left, float right) {

    }

    public void setBottomThumbnailView(BottomThumbnailListener listener) {
        bottomThumbnailListener = listener;
    }

    public void setThumbnailScrollListener(ThumbnailScrollListener listener) {
        thumbnailScrollListener = listener;
    }

    public int getLineViewWidth(){
        return navigationLineView.getRealWidth();
    }

    public float getMinOffset() {
        return minOffset;
    }

    public void setCurrentSelectedBean(VEChartletBean bean) {
        if (chartletView != null){
            chartletView.setCurrentSelectedBean(bean);
        }
    }

    @Override
    public void onLongClick(VEChartletBean bean, int clickX, int clickY) {
        // Takes the "before" snapshot and its overlay clip; onDragFinish records history only if
        // this ran first and both values are non-null.
        this.copiedBean = bean.audioCopy();
        this.copiedTrack = VideoTimelineManager.getInstance().getOverlayClip(bean);
    }

    @Override
    public void onDragFinish(VEChartletBean bean, int RightIndex) {
        StatisticsManager.getInstance().sendNormalExtras("video","music_edit_page",new String[]{"part_move",AudioHelper.tagForColor(bean.backColor)});
        bean.groupPosition = RightIndex;
        // The bean's left edge minus half of CacheManager's index, divided by pendingIndex, is
        // used as a fraction of duration. Example: left 300, index 100 and pendingIndex 1000 give
        // (300 − 50) / 1000 = 0.25, so toTime is a quarter of the duration.
        long toTime = (long) (((bean.getBackRectF().left - (float) CacheManager.getInstance().getIndex() / 2.0f) / (float) VideoTimelineManager.getInstance().pendingIndex) * (float) VideoTimelineManager.getInstance().getPreviewTimeLine()
                .getDuration(true));
        // History is pushed only when setOverlayPosition returns 0 and the moved clip can still be
        // looked up, pairing the long-press snapshot with a fresh copy of the moved bean.
        if(VideoTimelineManager.getInstance().setOverlayPosition(bean, toTime) == 0){
            OverlayAudioClip clip = VideoTimelineManager.getInstance().getOverlayClip(bean);
            if(copiedBean != null && bean != null && copiedTrack != null && clip != null){
                HistoryManager.getInstance().push(CommandFactory.create(copiedBean, bean.audioCopy(), copiedTrack, clip));
            }
        }
    }

    public interface BottomThumbnailListener {
        void onSelectionChanged(boolean show);
        void onThumbnailClick();
    }

    public interface ThumbnailScrollListener {
        void onThumbnailScroll(int offset, long timeDuration);
    }

    /**
     * Posts an EditorState of code 8 with the time as a decimal string under "key_time", and the
     * boolean as its enabled flag.
     */
    public final void sendTimeEvent(long time,boolean isPerplexed){
        EditorState eventState = new EditorState(8);
        eventState.putExtra("key_time",time+"");
        eventState.setEnabled(isPerplexed);
        EventBus.getDefault().post(eventState);
    }
}
