/*
 * Plays one of several callback roles, fixed by kind in the constructor, with target holding the
 * object that role works on. The typed constructors set kinds 2, 4, 7, 8 and 10, while the int
 * constructor accepts any kind and fills target itself. The role methods cast target to their own
 * type, so calling one meant for another role throws ClassCastException. The loader methods merge
 * an array of SequenceableLoader into one, encode drives an EAN13Writer, then finishes a Task for
 * kind 7 and returns target otherwise, and onEvent logs through a ResourceHolder stored by
 * registerHandler. The category, dialog and JSON helpers ignore target.
 */
package app.transition;

import android.content.Context;
import android.os.Bundle;

import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.vr.cardboard.ExternalSurfaceManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.caldenor.apt.priviren.R;
import com.caldenor.network.beans.sub.CategoryListDetail;

import app.access.ContentFilter;
import app.network.DomainProvider;
import app.text3.PageHelper;
import app.ui.ActionClickListener;
import app.util.DialogManager;
import app.weibo.ResourceHolder;
import elmetec.CategoryCache;
import core.LogController;
import core.LogCore;
import core.LogTask;
import core.ReportManager;
import events.EventReceiver;
import files.FileStore;
import files.TokenFilter;
import handlers.HandlerSource;
import app.memberui.PermissionChecker;
import storage.LocalStore;
import sync.SyncGuard;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves several unrelated callback roles; {@code kind} tells which one an instance plays
 * and {@code target} holds the object that role works on.
 */
public class MultiTypeWrapper implements SyncGuard.Section, SequenceableLoader, EventReceiver, HandlerSource, Continuation,
		ExternalSurfaceManager.f_2, Writer
{
	/**
	 * Only then() reads kind; it takes the kind 7 branch and treats every other value alike.
	 */
	public final int kind;
	/**
	 * Not final because registerHandler replaces it after construction.
	 */
	public Object target;


    public MultiTypeWrapper(com.google.firebase.firestore.a_2 target) {
        kind = 8;
        this.target = target;
    }

    public MultiTypeWrapper(ExternalSurfaceManager target) {
        kind = 10;
        this.target = target;
    }

    public MultiTypeWrapper(LocalStore target) {
        kind = 2;
        this.target = target;
    }



    public MultiTypeWrapper(ReportManager target) {
        kind = 7;
        this.target = target;
    }


    public MultiTypeWrapper(SequenceableLoader[] target) {
        kind = 4;
		this.target = target;
	}


	/**
	 * Kinds 5, 6 and 13 leave target null, 11 gets an EAN13Writer for encode, 12 a fixed string,
	 * 14 a PermissionChecker, and any other value an empty ConcurrentHashMap.
	 */
	public MultiTypeWrapper(int kind) {

		switch(kind) {
            case 5:
            case 6:
			case 13:
				break;
			case 11:
                target = new EAN13Writer();
				break;
			case 12:
                target = "-9";
				break;
			case 14:
                target = new PermissionChecker();
				break;
			default:
                target = new ConcurrentHashMap<>();
		}
		
		this.kind = kind;
	}


	public boolean isSpecialProgram(String display) {
		// A switch on a null String throws NullPointerException, so null is answered before the
		// switch.
		if(display==null) return false;
		switch(display) {
			case "voucher":
			return true;

			case "lbs":
			return true;

			case "referProgram":
			return true;

			case "trial":
			return true;

			default:
            return false;
		}
	}

	/**
	 * Returns the direct children of keyword from the cached category map chosen by category. The
	 * keyword's own entry must exist and have leaf "false", and children with count "0" or refused
	 * by ContentFilter are skipped. Example: with A (leaf "false"), B (parent A, count "3") and C
	 * (parent A, count "0"), asking for A yields [B] if B is allowed. The result order follows the
	 * map's iteration order.
	 */
	public ArrayList<CategoryListDetail> getChildCategories(Context context, String keyword, int category) {
		ArrayList<CategoryListDetail> list = new ArrayList<CategoryListDetail>();	

		// Checked before any cache is built, so such keywords cost nothing; a null keyword throws
		// NullPointerException here.
		if(keyword.contains("407")) {
			return list;
		}

		// A fresh cache object is built on every call, so nothing is kept between calls.
		CategoryCache cacheManager = new CategoryCache(DomainProvider.from(context));
		
		// Only categories 1 and 12 (prisaria) and 2 (retail) are looked up. Any other value
		// returns an empty list.
		switch(category) {
			case 1:
			case 12:
				Map<String, CategoryListDetail> enumList = cacheManager.loadPrisariaCategories(context);
				// A missing or empty map returns the empty list instead of failing on the lookup
				// below.
				if(enumList==null || enumList.size()==0) {
					return list;
				}
				CategoryListDetail curItem = enumList.get(keyword);
				// A missing or leaf keyword falls through to the break and returns the empty list.
				if(curItem != null && PageHelper.areEqual(enumList.get(keyword).getLeaf(), "false")) {
					Set<Entry<String,CategoryListDetail>> mapSet = enumList.entrySet();
					for (Entry<String, CategoryListDetail> entry : mapSet) {
						CategoryListDetail item = (CategoryListDetail) entry.getValue();
						if(item.getParent()!=null && PageHelper.areEqual(item.getParent(), keyword)) {
					        if(PageHelper.areEqual(item.getCount(), "0")) {
					        	continue;
					        }
							if(!ContentFilter.isAllowed(context, item.getId())) {			 
					    		continue;
					    	}
					        list.add(item);
					    }
					}
					break;
				}
				break;

			// Same filtering as the prisaria branch, applied to the retail map.
			case 2:
				Map<String, CategoryListDetail> enumList2 = cacheManager.loadRetailCategories(context);
				if(enumList2==null || enumList2.size()==0) {
					return list;
				}
				CategoryListDetail curItem2 = enumList2.get(keyword);
				if(curItem2 != null && PageHelper.areEqual(enumList2.get(keyword).getLeaf(), "false")) {
					Set<Entry<String,CategoryListDetail>> mapSet = enumList2.entrySet();
					for (Entry<String, CategoryListDetail> entry : mapSet) {
						CategoryListDetail item = (CategoryListDetail) entry.getValue();
						if(item.getParent()!=null && PageHelper.areEqual(item.getParent(), keyword)) {
					        if(PageHelper.areEqual(item.getCount(), "0")) {
					        	continue;
					        }
							if(!ContentFilter.isAllowed(context, item.getId())) {	
					    		continue;
					    	}
					        list.add(item);
					    }
					}
					break;
				}
				break;
		}
        return list;
	}


	/**
	 * Shows a dialog with an empty title, the text of string resource _code and an OK button;
	 * context must be non-null.
	 */
	public void showMessage(Context context, int _code) {
		PageHelper.requireNonNullParameter(context, "context");
		DialogManager.getInstance().showDialog(context, "", context.getResources().getString(_code), context.getResources().getString(R.string.OK), null, 
				ActionClickListener.ACTION_THIRD, null);
	}

	/**
	 * Takes the smallest next load position among the loaders, skipping those that report
	 * Long.MIN_VALUE. Example: 500, MIN_VALUE and 300 give 300. If every loader reports MIN_VALUE,
	 * or the array is empty, the result stays MAX_VALUE and is mapped to MIN_VALUE.
	 */
	@Override
	public long getNextLoadPositionUs() {
		long nextLoadPositionUs = Long.MAX_VALUE;
		for (SequenceableLoader loader : (SequenceableLoader[])this.target) {
			long loaderNextLoadPositionUs = loader.getNextLoadPositionUs();
			if (loaderNextLoadPositionUs != Long.MIN_VALUE) {
				nextLoadPositionUs = Math.min(nextLoadPositionUs, loaderNextLoadPositionUs);
			}
		}
		return nextLoadPositionUs == Long.MAX_VALUE ? Long.MIN_VALUE : nextLoadPositionUs;
	}

	/**
	 * Builds {"name": eventName, "parameters": {...}} with each bundle entry copied under its own
	 * key; an empty bundle gives an empty parameters object.
	 */
	public static String buildEventJson(String eventName, Bundle bundle) throws JSONException {
        JSONObject jsonObject = new JSONObject();
		jsonObject.put("name", eventName);

        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            json.put(key, bundle.get(key));
        }

        jsonObject.put("parameters", json);
        return jsonObject.toString();
	}

	/** Loading while any of the loaders is loading. */
	@Override
	public boolean isLoading() {
		for (SequenceableLoader loader : (SequenceableLoader[]) this.target) {
			if (loader.isLoading()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void registerHandler(ResourceHolder weiboParameter) {
		// Also drops whatever target held before, so the other role methods no longer see it.
		this.target = weiboParameter;
	}

	/**
	 * Repeats rounds until none makes progress or nothing is left to load. In each round, a loader
	 * is advanced when its next position equals the overall minimum or is at or before positionUs.
	 * Example: positionUs 1000 with loaders at 800 and 1200 advances only the first. Returns true
	 * if any round made progress.
	 */
	@Override
	public boolean continueLoading(long positionUs) {
		boolean nextLoading = false;
		while (true) {
			long nextLoadPositionUs = getNextLoadPositionUs();
			// Every loader is at MIN_VALUE, so nothing remains to load.
			if (nextLoadPositionUs == Long.MIN_VALUE) {
				return nextLoading;
			}
			boolean madeProgressThisIteration = false;
			for (SequenceableLoader loader : (SequenceableLoader[])this.target) {
				long loaderNextLoadPositionUs = loader.getNextLoadPositionUs();
				boolean isLoaderBehind = loaderNextLoadPositionUs != Long.MIN_VALUE && loaderNextLoadPositionUs <= positionUs;
				if (loaderNextLoadPositionUs == nextLoadPositionUs || isLoaderBehind) {
					madeProgressThisIteration |= loader.continueLoading(positionUs);
				}
			}
			nextLoading |= madeProgressThisIteration;
			// Stopping after a round with no progress keeps the loop from spinning forever on
			// loaders that won't advance.
			if (!madeProgressThisIteration) {
				return nextLoading;
			}
		}
	}

	@Override
	public long getBufferedPositionUs() {
		// Same reduction as getNextLoadPositionUs(), over each loader's buffered position.
		long bufferedPositionUs = Long.MAX_VALUE;
		for (SequenceableLoader loader : (SequenceableLoader[])this.target) {
			long rendererBufferedPositionUs = loader.getBufferedPositionUs();
			if (rendererBufferedPositionUs != Long.MIN_VALUE) {
				bufferedPositionUs = Math.min(bufferedPositionUs, rendererBufferedPositionUs);
			}
		}
		// As with the next load position, MIN_VALUE is returned when no loader reports a buffered
		// position.
		return bufferedPositionUs == Long.MAX_VALUE ? Long.MIN_VALUE : bufferedPositionUs;
	}

	@Override
	public void reevaluateBuffer(long positionUs) {
		// Forwards the same position to each loader, in array order.
		for (SequenceableLoader loader : (SequenceableLoader[])this.target) {
			loader.reevaluateBuffer(positionUs);
		}
	}

	@Override
	public void f(ExternalSurfaceManager.d_2 surface) {
		// The callback is read from the manager held in target, so this method needs kind 10.
		ExternalSurfaceManager.j_2 callback = ((ExternalSurfaceManager) target).a;
		// Only consume a frame when the surface is ready and has frames pending.
		if (surface.l && surface.e.get() > 0) {
			// The pending count drops by one per call, so each call handles at most one frame.
			surface.e.decrementAndGet();
			surface.j.updateTexImage();
			surface.j.getTransformMatrix(surface.d);
			long timestamp = surface.j.getTimestamp();
			// The transform matrix has just been written into surface.d, and it is passed on
			// together with the timestamp.
			callback.a(surface.a, surface.g[0], timestamp, surface.d);
		}
	}

	@Override
	public void onEvent(String eventName, Bundle bundle) {
		// Nothing is logged until registerHandler has stored a holder.
		ResourceHolder am = (ResourceHolder) target;
		if (am != null) {
			try {
				// The JSON gets the "$A$:" prefix, and the time is taken relative to
				// logCore.startTime before the task is queued on controller.worker.
				String event = "$A$:" + buildEventJson(eventName, bundle);
				LogCore logCore = (LogCore) am.source;
				long elapsed = System.currentTimeMillis() - logCore.startTime;
				LogController controller = logCore.controller;
				controller.worker.submit(new LogTask(controller, elapsed, event));
			} catch (JSONException ignored) {
			}
		}
	}

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
		// Delegates with null hints.
		return encode(contents, format, width, height, null);
	}

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
		// Only UPC-A is accepted; any other format throws IllegalArgumentException before target
		// is touched.
		if (format != BarcodeFormat.UPC_A) {
			throw new IllegalArgumentException("Can only encode UPC-A, but got " + format);
		}
		// UPC-A is written as EAN-13 with a leading zero, e.g. "036000291452" becomes
		// "0036000291452".
		return ((EAN13Writer) target).encode("0" + contents, BarcodeFormat.EAN_13, width, height, hints);
	}

	@Override
	public Object execute() {
		// Runs the LocalStore's perform and returns its result, so this method needs kind 2.
		return ((LocalStore) target).perform();
	}

	/**
	 * Kind 7 returns false for a failed task. On success, it deletes every file in the three
	 * report directories that matches a TokenFilter built from the installation token, ignores
	 * each delete's result, and returns true. Any other kind calls getResult, which throws if the
	 * task failed, and then returns target cast to a_2.
	 */
	@Override
	public Object then(Task task) {
		switch (kind) {
			case 7:
				ReportManager manager = (ReportManager) target;
				if (!task.isSuccessful()) {
					Exception e = task.getException();
					return false;
				}
				InstallationTokenResult tokenResult = (InstallationTokenResult) task.getResult();
				tokenResult.getToken();
				FileStore cacheFiles = manager.fileStore;
				String token = tokenResult.getToken();
				TokenFilter tokenHash = new TokenFilter(token);
				ArrayList<File> files = (ArrayList<File>) (ArrayList) FileStore.combine(FileStore.listFiles(cacheFiles.reportsDir, tokenHash), FileStore
						.listFiles(cacheFiles.priorityReportsDir, tokenHash), FileStore.listFiles(cacheFiles.nativeReportsDir, tokenHash));
				for (File file : files) {
					file.delete();
				}
				return true;
			default:
				com.google.firebase.firestore.a_2 ob = (com.google.firebase.firestore.a_2) target;
				task.getResult();
				return ob;
		}
	}
}
