/*
 * Keeps sticker editing state in a singleton: the list of sticker beans, per-id StickerState
 * parameters, the on-screen Sticker views and one preview image effect per sticker id. Adding or
 * deleting beans updates the list and posts StickerState and ChartletState events on the EventBus.
 * updateAllStickers copies view geometry into the parameters, renders text stickers to PNG files,
 * and pushes each parameter set into its effect on the preview timeline. applyParamsToEffect
 * converts pixel geometry into fractions of the output size and maps the angle.
 */
package app.editor.effect;

import android.graphics.Bitmap;

import app.edit.event.ChartletState;
import app.edit.timeline.CacheManager;
import app.edit.timeline.VideoTimelineManager;
import app.editor.sticker2.Sticker;
import app.editor.sticker2.StickerState;
import app.editor.util.BitmapUtils;
import app.log.Logger2;

import com.syrovio.editor.editor.model.StickerModel;
import com.syrovio.editor.editor.ui.wiget.sticker.TextSticker;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.zenvoria.videoeditor.motionpath.QHVCEditKeyFrameAnimationType;
import com.zenvoria.videoeditor.motionpath.QHVCEditMotionPathTool;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoImageEffect;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

/**
 * 贴纸编辑助手类
 */
public class StickerEditHelper {
	
	/**
	 * 编辑过的贴纸
	 */
    public List<VEChartletBean> stickers;
    /**
     * 编辑过的贴纸参数
     */
    public Map<Long, StickerState> stickerParams;
    
    /**
     * Divisor that turns view measurements back into parameter units in syncStickerToParam; 1
     * leaves them unchanged.
     */
    public float scale = 1.0F;
    
    /**
     * Views matched to parameter ids by their timestamp in getStickerItem.
     */
    public List<Sticker> stickerItems;
    
    /**
     * One effect per sticker id; a later put replaces the earlier effect for the same id.
     */
    public Map<Long, QHVCEditVideoImageEffect> stickerEffects;
    
	/**
	 * Volatile for the double-checked locking in getInstance.
	 */
	public volatile static StickerEditHelper instance;
	
	
	public List<List<VEChartletBean>> stickerRows = new ArrayList<>();
    
	public static StickerEditHelper getInstance() {
		if(instance == null) {
			synchronized (StickerEditHelper.class) {
				if(instance == null)
					instance = new StickerEditHelper();
			}
		}
		return instance;
	}
	
	public StickerEditHelper() {
		this.stickers = new ArrayList<>();
		stickerParams = new HashMap<>();
		stickerItems = new ArrayList<>();
		stickerEffects = new HashMap<>();
	}
	
	public void addStickers(VEChartletBean[] chos, Sticker item) {
		if(chos != null && chos.length > 0) {
			for(int i = 0; i < chos.length; i ++) {
				VEChartletBean cho = chos[i];
				
				// Adds to the singleton's list, not to this instance's list.
				StickerEditHelper.getInstance().addSticker(cho);
				// Posts StickerState code 6 with both the view and the bean, then ChartletState
				// code 4, once for each bean.
				app.edit.event.StickerState event = new app.edit.event.StickerState(6);
				event.setSticker(item);
				event.setChartlet(cho);
				EventBus.getDefault().post(event);
				
				ChartletState event1 = new ChartletState(4);
				event1.setFirst(cho);
				EventBus.getDefault().post(event1);
			}
		}
	}
	
	/**
	 * The loop is inclusive, so rows are appended until colCount + 1 rows exist: 3 gives 4 rows,
	 * and existing rows count towards them.
	 */
	public void addRows(int colCount) {
		for(int c = stickerRows.size(); c <= colCount; c ++) {
			stickerRows.add(new ArrayList<VEChartletBean>());
		}
	}
	
	public List<List<VEChartletBean>> getStickerRows() {
		return stickerRows;
	}

	/**
	 * @return index of the row that holds the sticker, or -1
	 */
	public int indexOfStickerRow(long stickerId) {
		// Scans rows in order and returns the first row that holds the id.
		for(int i = 0; i < stickerRows.size(); i ++) {
			List<VEChartletBean> row = stickerRows.get(i);
			for(int j = 0; j < row.size(); j ++) {
				if(stickerId == row.get(j).getStickerId()) {
					return i;
				}
			}
		}
		return -1;
	}

    /**
     * For each bean: removes it, posts StickerState 5, drops its effect entry, then posts
     * ChartletState 3.
     */
    public void deleteStickers(VEChartletBean[] chos) {
    	if(chos != null && chos.length > 0) {
			for(int i = 0; i < chos.length; i ++) {
				VEChartletBean cho = chos[i];
				removeSticker(cho);
				
				app.edit.event.StickerState event = new app.edit.event.StickerState(5);
				event.setChartlet(cho);
				EventBus.getDefault().post(event);
				
				deleteStickerEffect(cho.getStickerId());
				
				ChartletState event1 = new ChartletState(3);
				event1.setFirst(cho);
				EventBus.getDefault().post(event1);
			}
		}
    }
    
    /**
     * Same as one step of deleteStickers, but posts no ChartletState event; null is ignored.
     */
    public void deleteSticker(VEChartletBean cho) {
    	if(cho == null) return;
    	removeSticker(cho);
		app.edit.event.StickerState event = new app.edit.event.StickerState(5);
		event.setChartlet(cho);
		EventBus.getDefault().post(event);
		deleteStickerEffect(cho.getStickerId());
    }
    
    public void clearStickers() {
    	stickers.clear();
    }
    
    public void addSticker(VEChartletBean sticker) {
        stickers.add(sticker);
    }

    public void removeSticker(VEChartletBean sticker) {
    	// Matches by sticker id, not by identity, and removes only the first match.
    	int index = indexOfSticker(sticker);
    	if(index != -1) {
    		stickers.remove(index);
    	}
    }
    
    public void setScale(float scale) {
		this.scale = scale;
	}
    
    public void onScaleChanged(float newScale){
    }
    
    public void removeStickerById(long stickerId) {
    	VEChartletBean bean = null;
		// Keeps the last bean with the id; with no match, null is passed on and nothing is
		// removed.
		for(int i = 0; i < stickers.size(); i ++) {
			VEChartletBean s = stickers.get(i);
			if(s.getStickerId() == stickerId) {
				bean = s;
			}
		}
		removeSticker(bean);
    }
    
    /**
     * Returns the last bean with the id, skipping null entries, or null if none matches.
     */
    public VEChartletBean getStickerById(long stickerId) {
    	VEChartletBean bean = null;
    	for(int i = 0; i < stickers.size(); i ++) {
			VEChartletBean sticker = stickers.get(i);
			if(sticker != null && stickerId == sticker.getStickerId()) {
				bean = sticker;
			}
		}
    	return bean;
    }
    
    public void onTimeChanged(long currentTime) {
    	
    }
    public List<VEChartletBean> getActiveStickers(long currentTime) {
    	List<VEChartletBean> items = new ArrayList<>();
    	
    	for(int i = 0; i < stickers.size(); i ++) {
			VEChartletBean sticker = stickers.get(i);
			// Beans without a back rect are never active.
			if(sticker.getBackRectF() == null) continue;
			long startTime = sticker.getStartTime();
			long endTime = sticker.getEndTime();
			
			Logger2.logDebugArgs("VEStickerEditHelper", "startTime " + startTime + " endTime "
					+ endTime + " currentTime " +  currentTime);
			// Both ends are inclusive, so a sticker is still active at exactly its end time.
			if(startTime <= currentTime 
					&& endTime >= currentTime) {
				
				// Fraction of the current 1000-unit cycle: currentTime 2350 gives 350 / 1000 =
				// 0.35.
				float deltaT = currentTime % 1000f / 1000f;
				
				sticker.setGifPercent(deltaT);
				
				items.add(sticker);
			}
		}
    	return items;
    }
    
    public boolean containsSticker(VEChartletBean bean) {
    	if(bean == null) return false;
    	for(int i = 0; i < stickers.size(); i ++) {
			VEChartletBean s = stickers.get(i);
			if(s.getStickerId() == bean.getStickerId()) {
				return true;
			}
		}
    	return false;
    }
    
    public void replaceSticker(VEChartletBean stickerA, VEChartletBean stickerB) {
    	int index = indexOfSticker(stickerA);
    	// stickerA must be non-null; stickerB takes its id even when stickerA is not in the list.
    	stickerB.setStickerId(stickerA.getStickerId());
    	if(index >= 0) {
    		stickers.set(index,stickerB);
    	}
    }
    
    /**
     * Every list entry must be non-null, since each one's id is read; returns -1 for null or no
     * match.
     */
    public int indexOfSticker(VEChartletBean bean) {
    	if(bean != null) {
    		for(int i = 0; i < stickers.size(); i ++) {
				VEChartletBean s = stickers.get(i);
				if(s.getStickerId() == bean.getStickerId()) {
					return i;
				}
			}
    	}
    	return -1;
    }

    public boolean hasNoStickers() {
        return stickers.isEmpty();
    }
    
    public List<VEChartletBean> getStickers(){
    	return stickers;
    }

    public Map<Long, StickerState> getStickerParams(){
    	return stickerParams;
    }
    

	public StickerState getStickerParam(long id) {
		return stickerParams.get(id);
	}
	
	public void putStickerParam(long id, StickerState param) {
		stickerParams.put(id, param);
	}
	
	public void removeStickerParam(long id) {
		stickerParams.remove(id);
	}

	public Sticker getStickerItem(long tag) {
		for(int i = 0; i < stickerItems.size(); i ++) {
			Sticker item = stickerItems.get(i);
			if(item.timestamp == tag) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Stores the given list itself, so clearAll later empties the caller's list.
	 */
	public void setStickerItems(List<Sticker> stickerItems) {
		this.stickerItems = stickerItems;
	}
    
	public void updateAllStickers() {
		// Each non-null parameter set gets its effect updated, including one with no matching
		// view, which keeps its stored geometry.
		for (Map.Entry<Long, StickerState> m :  stickerParams.entrySet()){ 
	        StickerState param = m.getValue();
	        long id = m.getKey();
	        if(param != null) {
	        	Sticker sticker = getStickerItem(id);
	        	// The text bitmap is saved before updateStickerEffect so that param.path points to
	        	// the new PNG.
	        	if(sticker instanceof TextSticker) {
		        	saveTextBitmap((TextSticker) sticker, param);
		        }
	        	if(sticker != null) {
	        		syncStickerToParam(sticker, param);
	        	}
	        	updateStickerEffect(param);
	        }
	    } 
	}
	
	/**
	 * Removes only the map entry; it does not call deleteEffect on the preview timeline.
	 */
	public void deleteStickerEffect(long stickerId) {
		QHVCEditVideoImageEffect baseEffect = stickerEffects.get(stickerId);
		
		Logger2.logDebugArgs("VEStickerEditHelper", "deleteSticker id " + stickerId + " effect " + stickerEffects);
		
	    if(baseEffect == null) return;
	    
	    stickerEffects.remove(stickerId);
	}
	
	/**
	 * Builds and stores the effect without adding it to the timeline; addAllEffects does that.
	 */
	public void createStickerEffect(StickerState param) {
		if(param == null) return;
		
		if(param.model == null) return;
		
		QHVCEditVideoImageEffect effect = 
				new QHVCEditVideoImageEffect(VideoTimelineManager.getInstance().getPreviewTimeLine());
		
		applyParamsToEffect(param, effect);
		
		stickerEffects.put(param.stickerId, effect);
	}
	
	
	public void addDynamicEffect(StickerState param) {
		// The effect's images come from the files in the mDynamicPath directory, in the order
		// listFiles returns them. A missing path or a non-directory gives an empty list.
		if(param == null || param.model == null || param.model.mDynamicPath == null) return;

		QHVCEditVideoImageEffect effect = 
				new QHVCEditVideoImageEffect(VideoTimelineManager.getInstance().getPreviewTimeLine());
		
		applyParamsToEffect(param, effect);
			
		ArrayList<String> dynamicImages = new ArrayList<String>();
			
		File file = new File(param.model.mDynamicPath);
			
		if(file.exists()) {
			File[] files = file.listFiles();
			if(files != null) {
				for(File f : files) {
					dynamicImages.add(f.getAbsolutePath());
				}
			}
		}
			
		effect.setPath(dynamicImages, 15);
			
		stickerEffects.put(param.stickerId, effect);
	}
		
		/**
		 * With a type, a key-frame motion path runs from 0 to the effect's end time, starting from
		 * its position, size and angle; without one, the effect is static.
		 */
		public void addAnimatedEffect(StickerState param, QHVCEditKeyFrameAnimationType type) {
			if(param == null || param.model == null) return;
		
		
		QHVCEditVideoImageEffect effect = 
				new QHVCEditVideoImageEffect(VideoTimelineManager.getInstance().getPreviewTimeLine());
		
		applyParamsToEffect(param, effect);
		
		if(type != null) {
					effect.setMotionPath(QHVCEditMotionPathTool.getKeyFrameAnimation(
					0, effect.getEndTime(), 3000, effect.getX(), effect.getY(),
					effect.getWidth(), effect.getHeight(), effect.getRotedAngle(), type));
		}
		
		stickerEffects.put(param.stickerId, effect);
	}
		
		public final void applyParamsToEffect(StickerState param, QHVCEditVideoImageEffect effect) {
		
		// Only image and text stickers set a single image path; other types keep any path set
		// elsewhere, as in addDynamicEffect.
		if(param.model.stickerType == StickerModel.StickerType.Image
				|| param.model.stickerType == StickerModel.StickerType.Text) {
			effect.setPath(param.path);
		}
		
		
		effect.setStartTime(param.createTime);
		effect.setEndTime(param.updateTime);
		
		
		
		final int outputWidth = VideoTimelineManager.getInstance().getPreviewTimeLine().getOutputWidth();
		final int outputHeight = VideoTimelineManager.getInstance().getPreviewTimeLine().getOutputHeight();
		
		// Float division gives fractions of the output size: stickerX 540 on width 1080 gives 0.5.
		// A zero output size yields infinity or NaN, not an exception.
		float left = param.stickerX / outputWidth;
		float top = param.stickerY / outputHeight;
		
		float w = param.width / outputWidth;
		float h = param.height / outputHeight;
		
		effect.setX(left);
		effect.setY(top);
		effect.setWidth(w);
		effect.setHeight(h);
		
		
		effect.setHorizontalFlip(param.flipped);
		
		// 顺-逆  逆-顺
		float degress = param.angle;
		// Negative angles: -30 becomes 30, or 150 when flipped (-180 + 30, then the absolute
		// value).
		if(degress < 0) {
			if(param.flipped) {
				degress = -180 + Math.abs(degress);
			}
			degress = Math.abs(degress);
		}
		else if(degress > 0) {
			if(param.flipped) {
				degress = 180 - Math.abs(degress);
			}
			else {
				degress = Math.abs(degress);
			}
			degress = 360 - degress;
		}
		effect.setRotedAngle(degress);
	}
	
	public void addAllEffects() {
		// Adds every stored effect to the preview timeline and logs each result.
		for (Map.Entry<Long, QHVCEditVideoImageEffect> entry : stickerEffects.entrySet()) 
	    {
			   QHVCEditVideoImageEffect effect = entry.getValue();
			   Logger2.logDebugArgs("VEStickerEditHelper", "addAllStickers ret "
					   + VideoTimelineManager.getInstance().getPreviewTimeLine().addEffect(effect));
		}
	}
	
	/**
	 * Takes the effects off the timeline but keeps them in the map, so addAllEffects can add them
	 * again.
	 */
	public void removeAllEffects() {
		for (Map.Entry<Long, QHVCEditVideoImageEffect> m :  stickerEffects.entrySet()){ 
		       QHVCEditVideoImageEffect effect = m.getValue();
		       
		       VideoTimelineManager.getInstance().getPreviewTimeLine().deleteEffect(effect);
		   } 
	}
	
	/**
	 * Empties all state collections without removing any effect from the preview timeline.
	 */
	public void clearAll() {
		stickers.clear();
		stickerParams.clear();
		stickerItems.clear();
		stickerEffects.clear();
		stickerRows.clear();
	}
	
	public void updateStickerEffect(StickerState param) {
		// Reuses the stored effect or makes a new one, and always calls editEffect on it; param
		// must be non-null.
		QHVCEditVideoImageEffect baseEffect = stickerEffects.get(param.stickerId);
		
		if(baseEffect == null) {
			baseEffect = new QHVCEditVideoImageEffect(VideoTimelineManager.getInstance().getPreviewTimeLine());
		}
		
		applyParamsToEffect(param, baseEffect);
		VideoTimelineManager.getInstance().getPreviewTimeLine().editEffect(baseEffect);
		
		stickerEffects.put(param.stickerId, baseEffect);
	}
	
	public final void syncStickerToParam(Sticker sticker, StickerState state) {
		// View pixels divided by scale: width 300 at scale 0.5 gives 600. The mapped center
		// becomes stickerX and stickerY.
		float width = sticker.getCurrentWidth() / scale;
		float height = sticker.getCurrentHeight() / scale;
		float x = sticker.getMappedCenter().x / scale;
		float y = sticker.getMappedCenter().y / scale;
		state.width = width;
		state.height = height;
		state.stickerX = x;
		state.stickerY = y;
	}
	
	public final void saveTextBitmap(TextSticker sticker, StickerState param) {
		Bitmap bmp = sticker.getBitmap();
		String path = CacheManager.getInstance().getCacheDir() + File.separator + "subtitle";
		File dir = new File(path);
	    if (!dir.exists()) {
	    	dir.mkdirs();
        }
	    // Named by the view's timestamp, so each save for the same sticker overwrites the same
	    // file under the cache's subtitle folder.
	    path = path + File.separator + sticker.timestamp + ".png";
	    BitmapUtils.saveBitmap(bmp, new File(path));
	    param.path = path;
	}
	
}
