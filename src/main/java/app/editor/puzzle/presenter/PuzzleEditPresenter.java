/*
 * Presenter for a photo collage editor: it keeps one EditSession per collage cell and pushes each
 * session's bitmap into the PuzzleView cell with the same index. Filter tools (LUT, effect,
 * adjustments) change either the selected piece or, when selectedIndex is -1, every piece.
 * buildPieceBitmap then composes a GPU filter chain that Glide renders on GlobalPool threads, and
 * the results are posted back to the main thread. It also drives the collage background, border
 * spacing, frame mask, aspect ratio and the sticker and text-sticker layer. Layouts come from
 * PuzzleLayoutFactory, chosen by piece count, so pieces, count and selectedIndex have to stay
 * consistent with one another.
 */
package app.editor.puzzle.presenter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.core.AppContext;
import app.editor.photoedit.SaveImageTask;
import app.editor.element.ElementType;
import app.editor.filter.EffectGroupFilter;
import app.editor.filter.FilterGroup;
import app.editor.filter.GlFilter;
import app.editor.filter.LutFilter;
import app.editor.model2.EditSession;
import app.editor.model2.SelectionState;
import app.editor.presenter.LoadCallback;
import app.editor.view.AdjustView;
import app.editor.view.BitmapView;
import app.editor.view.CropView;
import app.editor.view.EffectView;
import app.editor.view.FrameView;
import app.editor.view.LutView;
import app.editor.view.RatioView2;
import app.editor.view.StickerView2;
import app.editor.view.TextStickerView2;
import app.editor.view.ToolbarCallback;
import app.transform.GaussianBlurTransform;
import app.transform.GpuFilterTransform;
import app.edit.event.RefreshEvent;
import app.editor.sticker2.DrawableSticker;
import app.editor.sticker2.Sticker;
import app.editor.util.DimenUtils;
import app.editor.util.PuzzleLayoutFactory;
import app.svg.SvgLoader;
import app.threadpool.GlobalPool;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.log.Logger2;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;
import com.syrovio.editor.editor.model.AdjustModel;
import com.syrovio.editor.editor.model.EffectModel;
import com.syrovio.editor.editor.model.FrameModel;
import com.syrovio.editor.editor.model.LutFilterModel;
import com.syrovio.editor.editor.model.PuzzleBorderModel;
import com.syrovio.editor.editor.model.StickerModel;
import com.syrovio.editor.editor.ui.dialog.SimpleLoadingDialog;
import com.syrovio.editor.editor.ui.wiget.photoedit.PuzzleEditView;
import com.syrovio.editor.editor.ui.wiget.puzzle.PuzzleLayout;
import com.syrovio.editor.editor.ui.wiget.puzzle.PuzzleView;
import com.syrovio.editor.editor.ui.wiget.sticker.StickerView;
import com.syrovio.editor.editor.ui.wiget.sticker.TextSticker;
import com.syrovio.editor.editor.work.photoedit.model.Ratio;

import org.greenrobot.eventbus.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * One object serves every editor tool panel through these callback interfaces; most callbacks read
 * or change the piece returned by getSelectedPiece.
 */
public class PuzzleEditPresenter implements
		StickerView2,
		RatioView2,
		CropView,
		BitmapView,
		ToolbarCallback,
		FrameView,
		TextStickerView2,
		AdjustView,
		EffectView,
		LutView {
	public Context context;
	public PuzzleEditListener listener;
	public PuzzleEditView editView;
	/**
	 * Index i in this list is the cell index passed to setPieceBitmap, so list order must match
	 * the order in which pieces were added to the PuzzleView.
	 */
	public final List<EditSession> pieces;
	/**
	 * The piece count the current layout was built for; setPieces compares the new size against it
	 * before overwriting it, to decide whether the layout must be rebuilt.
	 */
	public int count = 0;
	/**
	 * -1 means no cell is selected: filter tools then act on all pieces, and getSelectedPiece
	 * falls back to piece 0.
	 */
	public int selectedIndex = -1;

	public final PuzzleBorderModel border;
	/**
	 * index picks the mode applyBackground draws, uri is the blur source, strength the blur radius
	 * and indices the colors for mode 2.
	 */
	public final SelectionState background;
	public FrameModel frame;
	public Ratio ratio;

	public ElementType editMode;
	/**
	 * Maps each text sticker to the entity that last styled it, so the text panel can reopen it
	 * with its settings.
	 */
	public LinkedHashMap<TextSticker, TextStickerEntity> textEntities = new LinkedHashMap<>();
	public SaveImageTask loadTask;
	/**
	 * Holds the Glide future of the latest single-piece reload per session, so a newer reload of
	 * the same piece can cancel it; pool threads write to this map.
	 */
	public ConcurrentHashMap<EditSession, FutureTarget<Bitmap>> pendingLoads = new ConcurrentHashMap<>();
	public SimpleLoadingDialog loadingDialog;

	public PuzzleEditPresenter(Context context, PuzzleEditView editView) {
		this.context = context;
		this.editView = editView;
		pieces = new ArrayList<>();
		border = new PuzzleBorderModel();
		background = new SelectionState();
		// setRatio copies values into this same object, so a Ratio returned by getRatio stays
		// current.
		ratio = new Ratio(1, 1);
		loadingDialog = new SimpleLoadingDialog(context);
		// Not cancelable, so the user cannot dismiss the dialog while a reload is running; only
		// the load completion paths dismiss it.
		loadingDialog.setCancelable(false);
	}

	public void reloadSelected() {
		// Falls back to cell 0 when nothing is selected, the same rule getSelectedPiece uses.
		int target = Math.max(selectedIndex, 0);
		reloadPieceBitmap(target);
	}

	public final void reloadAllBitmaps() {
		loadingDialog.show();
		// One count per piece, so the coordinating task waits until every piece task has finished,
		// whether its load succeeded or failed; with no pieces, await returns at once.
		final CountDownLatch countDownLatch = new CountDownLatch(pieces.size());
		// The waiting happens on a pool thread so that await never blocks the main thread.
		GlobalPool.execute(() -> {
			for (int i = 0; i < pieces.size(); i++) {
				EditSession piece = pieces.get(i);
				final int finalI = i;
				GlobalPool.execute(()->{
					// Each piece renders in its own pool task, so the loads run concurrently;
					// future.get blocks only this worker.
					FutureTarget<Bitmap> future = buildPieceBitmap(finalI);
					try {
						Bitmap bitmap = future.get();
						// On the first load, bitmap is still null, so the rendered result also
						// becomes originalBitmap, which buildPieceBitmap uses as its source on
						// later passes.
						if (piece.bitmap == null){
							piece.bitmap = bitmap;
							piece.originalBitmap = bitmap;
						}else {
							piece.bitmap = bitmap;
						}
					}catch (Exception e){
					}finally {
						Logger2.logInfo("countDown");
						// Counting down in finally releases the latch even when get throws; a
						// failed piece keeps its previous bitmap.
						countDownLatch.countDown();
					}
				});

			}
			try {
				Logger2.logInfo("waiting");
				countDownLatch.await();
			}catch (InterruptedException e){
				e.printStackTrace();
			}
			// View updates must run on the main thread; all cells are set in one pass after every
			// piece is done, and only then is the dialog closed.
			GlobalPool.postToMain(()->{
				Logger2.logInfo("finish");
				for (int i = 0; i<pieces.size(); i++){
					editView.puzzleView.setPieceBitmap(pieces.get(i).bitmap, i);
				}
				loadingDialog.dismiss();
			});
		});
	}

	public void applyCurrentBitmaps(){
		if (selectedIndex >= 0){
			// Shows the filtered bitmap: only the selected cell when a selection exists, otherwise
			// every cell.
			editView.puzzleView.setPieceBitmap(getSelectedPiece().bitmap, selectedIndex);
		}else {
			for (int i = 0; i<pieces.size(); i++){
				editView.puzzleView.setPieceBitmap(pieces.get(i).bitmap, i);
			}
		}
	}

	/**
	 * Uses the same selection rule as applyCurrentBitmaps, but shows originalBitmap, the base that
	 * buildPieceBitmap filters from.
	 */
	public void applyPreviewBitmaps(){
		if (selectedIndex >= 0){
			editView.puzzleView.setPieceBitmap(getSelectedPiece().originalBitmap, selectedIndex);
		}else {
			for (int i = 0; i<pieces.size(); i++){
				editView.puzzleView.setPieceBitmap(pieces.get(i).originalBitmap, i);
			}
		}
	}

	public void enableSwap() {
		// Sets the PuzzleView's ready-swap flag, which isSwapping reads back.
		editView.puzzleView.setReadySwap(true);
	}

	public void disableSwap() {
		editView.puzzleView.setReadySwap(false);
	}

	// index: 0 plain white, 1 blurred image, 2 solid color or gradient
	public final void applyBackground() {
		// An index other than 0, 1 or 2 leaves the current background unchanged.
		switch (background.index) {
			case 0: {
				editView.backgroundView.setBackgroundColor(Color.WHITE);
				break;
			}
			case 1: {
				// When the blur source is the selected piece's own uri, the blur is applied to its
				// current in-memory bitmap, filters included, instead of decoding the uri again;
				// any other uri is loaded center-cropped.
				if (background.uri.equals(getSelectedPiece().uri)) {
					// strength is passed unchanged as the radius argument of
					// GaussianBlurTransform.
					float blur = background.strength;
					Glide.with(context).asDrawable().load(getSelectedPiece().bitmap)
							.apply(RequestOptions.bitmapTransform(new GaussianBlurTransform(context, blur))).into(new SimpleTarget<Drawable>() {
						@Override
						public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
							editView.backgroundView.setBackgroundDrawable(resource);
						}
					});
				} else {
					float blur = background.strength;
					Glide.with(context).asDrawable().centerCrop().load(background.uri)
							.apply(RequestOptions.bitmapTransform(new GaussianBlurTransform(context, blur))).into(new SimpleTarget<Drawable>() {
						@Override
						public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
							Logger2.logInfo("width:" + resource.getIntrinsicWidth() + ",height:" + resource.getIntrinsicHeight());
							editView.backgroundView.setBackground(resource);
						}
					});
				}

				// A RefreshEvent with value 30 is posted on the default EventBus only when the
				// outer margin is exactly zero.
				if (border.margin == 0) {
					EventBus.getDefault().post(new RefreshEvent(30));
				}
				break;
			}
			case 2: {
				// Holds color ints: two or more build a top-to-bottom gradient, and a single color
				// becomes a solid fill.
				int[] colors = background.indices;
				if (colors.length > 1) {
					GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
					editView.backgroundView.setBackground(gd);
				} else {
					editView.backgroundView.setBackgroundColor(colors[0]);
				}
				if (border.margin == 0) {
					EventBus.getDefault().post(new RefreshEvent(30));
				}
				break;
			}
		}
	}

	public void setListener(PuzzleEditListener listener) {
		this.listener = listener;
	}

	@Override
	public Sticker getStickerRenderer() {
		// Locks the sticker view before returning the current sticker; refresh and clear unlock it
		// again.
		editView.stickerView.setLocked(true);
		return editView.stickerView.getCurrentSticker();
	}

	@Override
	public void setProgress(float progress) {
		// Blur slider: stores the strength, makes the selected piece the blur source if none was
		// chosen yet, and forces mode 1.
		background.strength = progress;
		if (background.uri == null) {
			background.uri = getSelectedPiece().uri;
		}
		background.index = 1;
		applyBackground();
	}

	@Override
	public List<AdjustModel> getAdjustModels() {
		return getSelectedPiece().adjustments;
	}

	@Override
	public int getFrameIndex() {
		// Converts between the mask ratio and an integer percent: a ratio of 0.357 reads as 35
		// because the cast truncates, and setFrameIndex(35) writes 0.35.
		return (int) (editView.puzzleView.getMaskRatio() * 100);
	}

	@Override
	public void setFrameIndex(int progress) {
		float ratio = progress / 100.0f;
		editView.puzzleView.setMaskRatio(ratio);
	}

	public final void reloadPieceBitmap(final int targetIndex) {
		loadingDialog.show();
		// A pool thread registers the future, so only a reload that has already reached put can be
		// found and cancelled here.
		final EditSession target = pieces.get(targetIndex);
		FutureTarget<Bitmap> old = pendingLoads.get(target);
		// An unfinished earlier load of the same piece is cancelled, so its result never
		// overwrites the newer one.
		if (old != null && !old.isCancelled() && !old.isDone()) {
			old.cancel(true);
			pendingLoads.remove(target);
		}
		GlobalPool.execute(() -> {
					try {
						FutureTarget<Bitmap> future = buildPieceBitmap(targetIndex);
						pendingLoads.put(target, future);
						Bitmap b = future.get();
						// Fields are assigned on the main thread, next to the cell update, with
						// the same first-load rule as reloadAllBitmaps.
						GlobalPool.postToMain(() -> {
							if (target.bitmap == null) {
								target.bitmap = b;
								target.originalBitmap = b;
								editView.puzzleView.setPieceBitmap(target.bitmap, targetIndex);
							} else {
								target.bitmap = b;
								editView.puzzleView.setPieceBitmap(target.bitmap, targetIndex);
							}
							loadingDialog.dismiss();
						});
					} catch (Exception e) {
						// On any failure, cancellation included, only the dialog is closed; the
						// piece keeps its earlier bitmaps.
						GlobalPool.postToMain(()->{
							loadingDialog.dismiss();
						});
					}
				}
		);
	}

	@Override
	public EffectModel getEffect() {
		return getSelectedPiece().effect;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public void setPiecePadding(int progress) {
		// progress is a percent of dpToPx(context, 16): if that returns 32, progress 50 gives 50 *
		// 0.01 * 32 = 16.
		border.piecePadding = progress * 0.01f * DimenUtils.dpToPx(context, 16);
		editView.puzzleView.setPiecePadding(border.piecePadding);
	}

	public void setPieceRadian(int progress) {
		// progress is a percent of dpToPx(context, 60): if that returns 120, progress 25 gives a
		// radius of 30.
		border.radius = progress * 0.01f * DimenUtils.dpToPx(context, 60);
		editView.puzzleView.setPieceRadian(border.radius);
	}

	public void setPuzzleMargin(int progress) {
		// progress is a percent of dpToPx(context, 70): if that returns 140, progress 10 gives
		// 14.0. The view gets the truncated int, while the float stays in border.margin for the
		// zero check in applyBackground.
		border.margin = progress * 0.01f * DimenUtils.dpToPx(context, 70);
		editView.setPuzzleViewMargin((int) border.margin);
	}

	@Override
	public void dismiss() {
		editView.puzzleView.flipHorizontally();
	}

	@Override
	public SelectionState getSelectionState() {
		return background;
	}

	@Override
	public FrameModel getFrame() {
		return frame;
	}

	public void clearSelection() {
		// Returns to all-pieces mode, clears the PuzzleView's handling state and redraws it.
		selectedIndex = -1;
		editView.puzzleView.clearHandling();
		editView.puzzleView.invalidate();
	}

	public void deleteSelected() {
		if (selectedIndex < 0) {
			return;
		}
		// After the removal, the layout is rebuilt with the first layout for the new count; fresh
		// mode decodes every remaining piece again from its uri, without filters.
		pieces.remove(selectedIndex);
		count--;
		PuzzleLayout pl = PuzzleLayoutFactory.getPuzzleLayouts(count).get(0);
		setPuzzleLayout(pl, true);
	}

	/**
	 * Requires at least one piece, because the fallback reads index 0.
	 */
	public EditSession getSelectedPiece() {
		if (selectedIndex >= 0) {
			return pieces.get(selectedIndex);
		}
		return pieces.get(0);
	}

	public PuzzleBorderModel getBorder() {
		return border;
	}

	public ElementType getEditMode() {
		return editMode;
	}

	public Uri getSelectedUri() {
		return getSelectedPiece().uri;
	}

	public int getPieceCount() {
		return count;
	}

	public boolean hasSelectedPhoto() {
		// Delegates to the selected (or first) piece's isUnadjusted and negates the result.
		return !getSelectedPiece().isUnadjusted();
	}

	public boolean isInEditMode() {
		return editMode != null;
	}

	public boolean isSwapping() {
		return editView.puzzleView.isReadySwap();
	}

	public void removeListener(PuzzleEditListener listener) {
		this.listener = null;
	}

	@Override
	public void refresh() {
		// Also ends text input: unlocks the stickers locked by getStickerRenderer.
		editView.stickerView.setLocked(false);
		editView.stickerView.deselectAll();
	}

	@Override
	public void setTextOpacity(int align) {
		if (editView.stickerView.getCurrentSticker() instanceof TextSticker) {
			((TextSticker) editView.stickerView.getCurrentSticker()).setTextOpacity(align);
			editView.stickerView.invalidate();
		}
	}

	@Override
	public void selectItem(int position) {
		// This presenter does not support item selection; every call throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public LutFilterModel getLut() {
		return getSelectedPiece().lut;
	}

	/**
	 * Filters are chained in order: LUT, then effect, then each adjustment that yields a filter.
	 * The GPU transform is added only when at least one filter is present. Callers must run get on
	 * the returned future off the main thread.
	 */
	public final FutureTarget<Bitmap> buildPieceBitmap(int index) {
		EditSession piece = pieces.get(index);
		FilterGroup filterGroup = new FilterGroup();
		if (piece.lut != null) {
			LutFilterModel lut = piece.lut;
			filterGroup.addFilter(new LutFilter(context, lut.lutImagePath, lut.intensity));
		}
		if (piece.effect != null) {
			EffectModel eff = piece.effect;
			filterGroup.addFilter(new EffectGroupFilter(eff));
		}
		for (AdjustModel am : piece.adjustments) {
			GlFilter f = am.getAdjustFilter();
			if (f != null) {
				filterGroup.addFilter(f);
			}
		}
		RequestBuilder request = Glide.with(context).asBitmap();
		if (!filterGroup.hasNoFilters()) {
			request = request.apply(RequestOptions.bitmapTransform(new GpuFilterTransform(filterGroup)));
		}
		// The source is the uri before any bitmap exists, and originalBitmap afterwards, so
		// filters are never applied on top of an already filtered result; output is sized to the
		// piece's width and height.
		if (piece.bitmap == null) {
			request.load(piece.uri);
			return request.submit(piece.width, piece.height);
		} else {
			return request.load(piece.originalBitmap).submit(piece.width, piece.height);
		}
	}

	@Override
	public void finish() {
		// Resets to mode 0 (white) and forgets the blur source.
		background.uri = null;
		background.index = 0;
		applyBackground();
	}

	public void setPieces(List<Uri> uris) {
		// The layout is chosen for the new size before pieces is replaced; sessions are rebuilt
		// from the uris, so all earlier filters are dropped.
		PuzzleLayout pl = PuzzleLayoutFactory.getPuzzleLayouts(uris.size()).get(0);
		int newSize = uris.size();

		pieces.clear();
		for (Uri u : uris) {
			pieces.add(new EditSession(u, context));
		}

		// count still holds the old size here: with 2 pieces shown and 3 uris, the layout is
		// rebuilt; with 3 and 3, the existing layout is kept and every cell is re-rendered.
		if (newSize != count) {
			setPuzzleLayout(pl, true);
		} else {
			reloadAllBitmaps();
		}
		// The new count is assigned only after that comparison; the async loads already started
		// use indices, so resetting the selection here does not affect them.
		count = newSize;
		selectedIndex = -1;
	}

	public boolean replacePiece(Uri uri) {
		// Returns false without a selection. Otherwise true only means the load was started,
		// because the bitmap arrives later in onResourceReady.
		if (selectedIndex < 0) {
			return false;
		}
		EditSession session = new EditSession(uri, context);
		// The new session replaces the old one, so the replaced cell loses its filters.
		pieces.set(selectedIndex, session);
		RequestBuilder request = Glide.with(context).asBitmap();
		request.load(uri);
		request = ((RequestBuilder) request.override(session.width, session.height));
		request.into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
				session.bitmap = resource;
				session.originalBitmap = resource;
				editView.puzzleView.replace(resource, "");
			}
		});
		return true;
	}

	@Override
	public void setLutStrength(float strength) {
		// With no selection, adjustments are reset on every piece and the intensity is set on
		// those that have a LUT. With a selection, only the intensity changes, with no reset, and
		// a reload happens only if the piece has a LUT.
		if (selectedIndex < 0) {
			for (int i = 0; i < pieces.size(); i++) {
				EditSession session = pieces.get(i);
				session.resetAdjustments();
				if (session.lut != null) {
					session.lut.intensity = strength;
				}
			}
			reloadAllBitmaps();
		} else {
			LutFilterModel lut = getSelectedPiece().lut;
			if (lut != null) {
				lut.intensity = strength;
				reloadSelected();
			}
		}
	}

	@Override
	public void hide() {
		editView.puzzleView.rotate(90.0f);
	}

	@Override
	public Ratio getRatio() {
		return ratio;
	}

	@Override
	public Bitmap getThumbnail() {
		// Returns the unfiltered base, while getBitmap returns the filtered result.
		return getSelectedPiece().originalBitmap;
	}

	@Override
	public Bitmap getBitmap() {
		return getSelectedPiece().bitmap;
	}

	@Override
	public void setTextColor(int color) {
		if (editView.stickerView.getCurrentSticker() instanceof TextSticker) {
			TextSticker sticker = (TextSticker) editView.stickerView.getCurrentSticker();
			sticker.setTextColor(color);
			editView.stickerView.invalidate();
		}
	}

	@Override
	public void setText(String name) {
		// New text stickers start white at size 20 and are resized to fit their text before being
		// added.
		TextSticker ts = new TextSticker(context);
		ts.setText(name);
		ts.setTextSize(20.0f);
		ts.setTextColor(Color.WHITE);
		ts.resizeText();
		editView.addSticker(ts);
	}

	@Override
	public void show() {
		editView.puzzleView.flipVertically();
	}

	public void setPuzzleLayout(PuzzleLayout pl, boolean fresh) {
		editView.setPuzzleLayout(pl);
		// fresh=false re-adds the current bitmaps as they are; fresh=true decodes every piece
		// again from its uri first.
		if (!fresh) {
			for (EditSession session : pieces) {
				editView.puzzleView.addPiece(session.bitmap);
			}
		} else {
			// The edit view stays invisible while the pieces decode one after another on a pool
			// thread.
			editView.setVisibility(View.INVISIBLE);
			GlobalPool.execute(() -> {
				for (int i = 0; i < pieces.size(); i++) {
					EditSession session = pieces.get(i);
					Bitmap thumbnail;
					try {
						RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
						request.load(session.uri);
						thumbnail = request.submit(session.width, session.height).get();
					} catch (Exception e) {
						// A failed decode leaves null in both bitmap fields of that piece.
						thumbnail = null;
					}
					session.originalBitmap = thumbnail;
					session.bitmap = thumbnail;
				}

				GlobalPool.postToMain(() -> {
					editView.setVisibility(View.VISIBLE);
					// Pieces are added in list order, so piece i lands in cell i; the listener is
					// notified only on this fresh path.
					for (EditSession session : pieces) {
						editView.puzzleView.addPiece(session.bitmap);
					}
					if (listener != null) {
						listener.onPiecesLoaded();
					}
				});
			});
		}
	}

	@Override
	public void setShadowColor(int sz) {
		if (editView.stickerView.getCurrentSticker() instanceof TextSticker) {
			TextSticker sticker = (TextSticker) editView.stickerView.getCurrentSticker();
			sticker.setShadowColor(sz);
			editView.stickerView.invalidate();
		}
	}

	@Override
	public void setBorderColor(int color) {
		if (editView.stickerView.getCurrentSticker() instanceof TextSticker) {
			TextSticker sticker = (TextSticker) editView.stickerView.getCurrentSticker();
			sticker.setBorderColor(color);
			editView.stickerView.invalidate();
		}
	}

	public void setStickerListener(StickerView.OnStickerOperationListener listener) {
		editView.stickerView.setOnStickerOperationListener(listener);
	}

	public void startEditMode(ElementType editType) {
		editMode = editType;
		// Sticker and text modes keep the sticker layer visible, and every other mode hides it
		// until endEditMode; STICKER_ALPHA also turns on the sticker view's setting mode.
		if (editType == ElementType.STICKER_ALPHA) {
			editView.stickerView.setInSetting(true);
		}
		if (editType != ElementType.STICKER
				&& editType != ElementType.STICKER_ALPHA
				&& editType != ElementType.TEXT) {
			setStickerVisible(false);
		}
	}

	public void setPieceListener(PuzzleView.PieceListener listener) {
		editView.puzzleView.setOnPieceSelectedListener(listener);
	}

	@Override
	public void setBorderSize(float spacing) {
		if (editView.stickerView.getCurrentSticker() instanceof TextSticker) {
			TextSticker sticker = (TextSticker) editView.stickerView.getCurrentSticker();
			sticker.setBorderSize(spacing);
			editView.stickerView.invalidate();
		}
	}

	@Override
	public void setIndices(int... indices) {
		// An empty array switches to plain white. Otherwise the colors are stored and mode 2 is
		// used; the blur strength is reset to 0 in both cases.
		if (indices.length == 0) {
			background.index = 0;
		} else {
			background.indices = indices;
			background.index = 2;
		}
		background.strength = 0;
		applyBackground();
	}

	public void endEditMode(ElementType editType) {
		// Undoes startEditMode for the same type, using the same visibility rule, and then clears
		// editMode.
		if (editType == ElementType.STICKER_ALPHA) {
			editView.stickerView.setInSetting(false);
		}
		if (editType != ElementType.STICKER
				&& editType != ElementType.STICKER_ALPHA
				&& editType != ElementType.TEXT) {
			setStickerVisible(true);
		}
		editMode = null;
	}

	@Override
	public void setImageUri(Uri uri) {
		if (background.uri == null) {
			background.uri = getSelectedPiece().uri;
		}
		// Makes the chosen uri the blur source and switches to mode 1; the blur strength keeps its
		// last value.
		background.uri = uri;
		background.index = 1;
		applyBackground();
	}

	@Override
	public void addSticker(StickerCateEntity cate, StickerModel stickerModel) {
		RequestBuilder request = Glide.with(context).asDrawable();
		request.load(stickerModel.mStaticPath);
		// Skips Glide's memory cache but keeps all disk caching; the sticker is added only when
		// the load succeeds.
		request = (RequestBuilder) request.skipMemoryCache(true);
		request = (RequestBuilder) request.diskCacheStrategy(DiskCacheStrategy.ALL);
		request.into(new SimpleTarget<Drawable>() {

			@Override
			public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
				DrawableSticker sticker = new DrawableSticker(resource);
				editView.addSticker(sticker);
			}
		});
	}

	@Override
	public void setAlpha(int alpha) {
		// Applies the alpha to whichever sticker currently has focus.
		editView.stickerView.setFocusStickerAlpha(alpha);
	}

	@Override
	public void clear() {
		// Unlocks and removes the current sticker; textEntities is not updated here,
		// removeTextEntity does that.
		editView.stickerView.setLocked(false);
		editView.stickerView.removeCurrentSticker();
	}

	@Override
	public void setRatio(Ratio ratio) {
		// Copies the values into the held Ratio instead of replacing the reference.
		this.ratio.copyFrom(ratio);
		editView.setRatio(ratio);
	}

	@Override
	public void applyAdjust(AdjustModel adjustModel) {
		// With a selection, the model passed in already comes from the selected piece's list (see
		// getAdjustModels), so a re-render is enough.
		if (selectedIndex >= 0) {
			reloadSelected();
		} else {
			// Without a selection, getAdjustModels handed out piece 0's list, so the new progress
			// is copied to the adjustment of the same type in every piece.
			for (int i = 0; i < pieces.size(); i++) {
				EditSession session = pieces.get(i);
				for (AdjustModel am : session.adjustments) {
					if (am.adjust == adjustModel.adjust) {
						am.adjuster.setProgress(adjustModel.adjuster.getProgress());
					}
				}
			}
			reloadAllBitmaps();
		}
	}

	@Override
	public void setEffect(EffectModel effectModel) {
		// Same rule as setLut: with no selection, every piece's adjustments are reset and all
		// pieces reload; otherwise only the selected piece changes, and its adjustments are kept.
		if (selectedIndex < 0) {
			for (int i = 0; i < pieces.size(); i++) {
				EditSession session = pieces.get(i);
				session.resetAdjustments();
				session.setEffect(effectModel);
			}
			reloadAllBitmaps();
		} else {
			getSelectedPiece().setEffect(effectModel);
			reloadSelected();
		}
	}

	@Override
	public void setFrame(FrameModel frame) {
		this.frame = frame;
		AssetManager am = context.getAssets();
		Path p = null;
		long t = System.currentTimeMillis();
		// The mask is the first path in the SVG asset, closed; if opening or parsing fails, p
		// stays null and null is passed as the mask path.
		try (InputStream is = am.open(frame.mSvgPath)) {
			List<Path> pl = SvgLoader.load(context, is);
			p = pl.get(0);
			p.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Logger2.logInfo("parse svg cost = " + (System.currentTimeMillis() - t));
		}

		editView.puzzleView.setMaskPath(p);
	}

	@Override
	public void setLut(LutFilterModel model) {
		// Changing the LUT resets adjustments on each affected piece before the new LUT is set and
		// the bitmaps are re-rendered.
		if (selectedIndex >= 0) {
			getSelectedPiece().resetAdjustments();
			getSelectedPiece().setLut(model);
			reloadSelected();
		} else {
			for (int i = 0; i < pieces.size(); i++) {
				EditSession session = pieces.get(i);
				session.resetAdjustments();
				session.setLut(model);
			}
			reloadAllBitmaps();
		}
	}

	@Override
	public void addSticker(TextStickerEntity entity) {
		// Binds the entity to the current sticker; this requires the current sticker to be a
		// TextSticker, or null, or the cast throws.
		textEntities.put((TextSticker) editView.stickerView.getCurrentSticker(), entity);
	}

	@Override
	public void updateText(String text) {
		if (editView.stickerView.getCurrentSticker() instanceof TextSticker) {
			TextSticker sticker = (TextSticker) editView.stickerView.getCurrentSticker();
			sticker.setText(text);
			sticker.resetSize();
			sticker.resizeText();
			editView.stickerView.invalidate();
		}
	}

	@Override
	public void setBackground(int type, int shape, int color) {
		if (editView.stickerView.getCurrentSticker() instanceof TextSticker) {
			TextSticker sticker = (TextSticker) editView.stickerView.getCurrentSticker();
			// type 1: colored background (optionally shaped), type 0: no background
			if (type == 1) {
				// shape is a drawable resource id, with -1 meaning none; if the vector cannot be
				// created, a plain color fill is used instead.
				if (shape != -1) {
					VectorDrawableCompat shapeDrawable = VectorDrawableCompat.create(AppContext.getContext().getResources(), shape, null);
					if (shapeDrawable != null) {
						shapeDrawable.setTint(color);
						sticker.setBackground((Drawable) shapeDrawable);
					} else {
						sticker.setBackground(new ColorDrawable(color));
					}
				} else {
					sticker.setBackground(new ColorDrawable(color));
				}
			} else if (type == 0) {
				sticker.setBackground((Drawable) null);
			}
			editView.stickerView.invalidate();
		}
	}

	@Override
	public void setShadowRadius(float radius) {
		if (editView.stickerView.getCurrentSticker() instanceof TextSticker) {
			TextSticker sticker = (TextSticker) editView.stickerView.getCurrentSticker();
			sticker.setShadowRadius(radius);
			editView.stickerView.invalidate();
		}
	}

	/**
	 * Applies every style field of the entity to the current text sticker; other sticker types are
	 * left untouched.
	 */
	@Override
	public void updateSticker(TextStickerEntity entity, boolean invalidate) {
		if (editView.stickerView.getCurrentSticker() instanceof TextSticker) {
			TextSticker sticker = (TextSticker) editView.stickerView.getCurrentSticker();
			sticker.setText(entity.text);

			sticker.setTextColor(entity.textColor);

			sticker.setBorderColor(entity.borderColor);
			sticker.setBorderSize(entity.borderSize);

			if (entity.backgroundType == 1) {
				if (entity.backgroundShape != -1) {
					Drawable shapeDrawable = AppContext.getContext().getResources().getDrawable(entity.backgroundShape);
					if (shapeDrawable != null) {
						// mutate gives this sticker its own drawable state, so the tint does not
						// reach other users of the same resource.
						shapeDrawable = shapeDrawable.mutate();
						shapeDrawable.setTint(entity.backgroundColor);
						sticker.setBackground((Drawable) shapeDrawable);
					} else {
						sticker.setBackground(new ColorDrawable(entity.backgroundColor));
					}
				} else {
					sticker.setBackground(new ColorDrawable(entity.backgroundColor));
				}
			} else if (entity.backgroundType == 0) {
				sticker.setBackground((Drawable) null);
			}

			sticker.setTextOpacity(entity.textOpacity);

			sticker.setShadowRadius(entity.shadowRadius);
			sticker.setShadowColor(entity.shadowColor);
			sticker.setLetterSpacing(entity.letterSpace);
			sticker.setLineSpacing(entity.lineSpace, 1.0f);
			sticker.setAlignment(entity.alignment);
			Typeface typeface = entity.typeface;
			if (typeface != null) {
				sticker.setTypeface(typeface);
			}
			// Only with invalidate set are the size and text layout recomputed, which is needed
			// when the text or typeface changes.
			if (invalidate) {
				sticker.resetSize();
				sticker.resizeText();
			}

			editView.stickerView.invalidate();
		}
	}

	public void setStickerVisible(boolean visible) {
		editView.stickerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void leaveEditMode(ElementType et) {
		// Unlike endEditMode, this always shows the sticker layer; leaving TEXT also runs refresh
		// to unlock and deselect the stickers.
		if (et == ElementType.STICKER_ALPHA) {
			editView.stickerView.setInSetting(false);
		} else if (et == ElementType.TEXT) {
			refresh();
		}
		setStickerVisible(true);
		editMode = null;
	}

	public TextStickerEntity getTextEntity(TextSticker sticker) {
		// Returns null for stickers that never had an entity bound.
		return textEntities.get(sticker);
	}

	public void removeTextEntity(Sticker sticker) {
		if (sticker instanceof TextSticker) {
			textEntities.remove(sticker);
		}
	}

	public void startImageLoad(String path, LoadCallback callback) {
		// Clears piece and sticker selection, then cancels any earlier task before starting a new
		// SaveImageTask, so two tasks are not started back to back.
		editView.puzzleView.clearHandling();
		editView.stickerView.deselectAll();
		selectedIndex = -1;

		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
		loadTask = new SaveImageTask(editView, path, callback);
		loadTask.execute();
	}

	/**
	 * Called on the main thread once a fresh layout has added every piece.
	 */
	public interface PuzzleEditListener {
		void onPiecesLoaded();
	}
}
