package app.editor.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.syrovio.editor.editor.model.FrameModel;

import java.util.ArrayList;
import java.util.List;

public class FrameLoader {

	/**
	 * Each subfolder of assets/frame becomes one model. The icon is an android_asset URI, while
	 * the svg path stays relative for AssetManager. On failure the models built so far are
	 * returned, possibly none.
	 */
	public static List<FrameModel> loadFrameModels(Context ctx) {
		List<FrameModel> list = new ArrayList<>();
		try {
			AssetManager mgr = ctx.getAssets();
			String[] names = mgr.list("frame");
			if (names == null) {
				return list;
			}

			for (String name : names) {
				FrameModel model = new FrameModel();
				model.mName = name;
				model.mIconPath = "file:///android_asset/frame/" + name + "/frame.png";
				model.mSvgPath = "frame/" + name + "/frame.svg";
				list.add(model);
			}

		} catch (Exception ignored) {}

		return list;
	}

}
