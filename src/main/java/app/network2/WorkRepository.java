/*
 * Wraps DataRepository and ApiManager calls for user profiles, follows, work lists, status updates
 * and work publishing, and relays most asynchronous outcomes to the caller's callback through
 * AppUtils.runOnMainThread. A single shared instance comes from getInstance. The class keeps no
 * per-call state; the only stored values are a flag written through MmkvStore and a counter
 * written through util.PrefHelper. Most methods are thin forwarders that differ in which
 * repository call they make and in how failures reach the caller: some pass errorCode and message
 * on, others collapse a failure into a null or false result. fbWk builds a cover with
 * buildWorkImage, uploads it, then releases the task, all inside a Runnable handed to
 * TaskExecutors.executeUpFile.
 */
package app.network2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.Toast;

import app.bitmap.AppUtils;
import app.bitmap.BitmapUtils;
import app.bitmap.MmkvStore;
import app.bitmap.PathManager;
import app.lanlezo.TaskExecutors;
import app.media.MediaConfig;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.DrawRecord;
import com.myproject.paintcore.main.data.bean.RewardConfig;
import com.myproject.paintcore.main.data.bean.UserInfo;
import com.myproject.paintcore.main.data.bean.UnreadCount;
import com.myproject.paintcore.main.data.bean.FollowList;
import com.myproject.paintcore.main.data.bean.WorkItem;
import com.myproject.paintcore.main.data.bean.NotificationList;

import game.sdk.bridge.ErrorCallback;
import game.sdk.bridge.ResultCallback;

import app.bitmap.BitmapUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkRepository {
    private static WorkRepository instance;
    private WorkRepository() {}
    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test inside the class lock stops two first callers from each building one.
     */
    public static WorkRepository getInstance() {
        if (instance == null) {
            synchronized (WorkRepository.class) {
                if (instance == null) {
                    instance = new WorkRepository();
                }
            }
        }
        return instance;
    }

	/**
	 * Reads the flag that modifyUser stores after a non-null merge; until then the stored default
	 * of false is returned.
	 */
	public boolean hadModifyUser() {
		boolean hadModifyUser = (Boolean) MmkvStore.getData("hadModifyUser", Boolean.FALSE);
		return hadModifyUser;
	}
	/**
	 * Forwards ownUserId and isLogin unchanged; success and error are each re-posted to the main
	 * thread, and a null listener simply drops the outcome.
	 */
	public void loadUserProfile(String ownUserId, String isLogin, app.network2.ResultCallback<UserInfo> listener) {
		DataRepository.getInstance().fetchUserProfile(ownUserId, isLogin, new app.network2.ResultCallback<UserInfo>() {
			@Override
			public void onResult(UserInfo t) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onResult(t);
						}
					}
				});
			}

			@Override
			public void onError(int errorCode, String message) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onError(errorCode, message);
						}
					}
				});

			}
		});
	}

	/**
	 * Follows pid. When the repository result equals 200, a FollowEvent carrying 1 is posted on
	 * the app event bus before the hop to the main thread, so subscribers hear of it on the thread
	 * that delivered the result; the listener gets the raw Integer in every onResult case, null or
	 * non-200 included.
	 */
	public void focWork(String pid, app.network2.ResultCallback<Integer> listener) {
		DataRepository.getInstance().followUser(pid, new app.network2.ResultCallback<Integer>() {
			@Override
			public void onResult(Integer integer) {
				// The null test comes first so that unboxing a null Integer for the comparison
				// does not throw.
				if (integer != null && integer == 200) {
					bus.AppEventBus.getInstance().post(new events.FollowEvent(pid, 1));
				}
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onResult(integer);
						}
					}
				});

			}

			@Override
			public void onError(int errorCode, String message) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onError(errorCode, message);
						}
					}
				});

			}
		});

	}

	/**
	 * Reads item.task_id directly, so item must not be null. is_work_show maps to 1 when true and
	 * 2 when false; the callback keeps both the success string and the error details.
	 */
	public void zsWork(WorkItem item, boolean is_work_show, ErrorCallback resultCallback) {
		DataRepository.getInstance().fetchRecord(item.task_id, is_work_show ? 1 : 2, new ErrorCallback() {
			@Override
			public void onSuccess(String ddot) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onSuccess(ddot);
						}
					}
				});

			}

			@Override
			public void onError(int errorCode, String message) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onError(errorCode, message);
						}
					}
				});

			}
		});
	}

	/**
	 * Synchronous pass-through that runs on the caller's thread.
	 */
	public List<Long> listLocalWorkPaths() {
		return DataRepository.getInstance().getReportList();
	}

	/**
	 * Requests the given page with 16 and the key "0"; searchQiTa is the same call with "1". On
	 * error the callback receives null instead of the code and message, so callers must read a
	 * null list as failure.
	 */
	public void searchCaoGao(int page, String wid, String state, ResultCallback<List<WorkItem>> resultCallback) {
		DataRepository.getInstance().searchItemList(page, 16, "0", wid, state, new app.network2.ResultCallback<List<WorkItem>>() {
			@Override
			public void onResult(List<WorkItem> t) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onResult(t);
						}
					}
				});

			}

			@Override
			public void onError(int errorCode, String message) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onResult(null);
						}
					}
				});

			}
		});
	}

	/**
	 * Same relay pattern as loadUserProfile around DataRepository.checkIn; errors keep their code
	 * and message.
	 */
	public void druComCount(app.network2.ResultCallback<Integer> listener) {
		DataRepository.getInstance().checkIn(new app.network2.ResultCallback<Integer>() {
			@Override
			public void onResult(Integer t) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onResult(t);
						}
					}
				});

			}

			@Override
			public void onError(int errorCode, String message) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onError(errorCode, message);
						}
					}
				});

			}
		});
	}

	/**
	 * Everything from building the cover to releasing the task runs inside the Runnable given to
	 * TaskExecutors.executeUpFile, and only the toasts and the callback are posted to the main
	 * thread. The callback gets true on success and false on any failure: no cover, an empty
	 * upload result, or a release status of -1.
	 */
	public void fbWk(DrawRecord record, MaterialInfo diyTaskInfo, final ResultCallback<Boolean> resultCallback) {
		TaskExecutors.getInstance().executeUpFile(new Runnable() {
			@Override
			public void run() {
				String workImage = buildWorkImage(record, diyTaskInfo);
				// When no cover could be built, the task ends here. No upload happens in that case,
				// and the failure toast and callback are posted to the main thread.
				if (TextUtils.isEmpty(workImage)) {
					AppUtils.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(BaseApplication.cur(), R.string.projet_a_216, Toast.LENGTH_SHORT).show();
							if (resultCallback != null) {
								resultCallback.onResult(false);
							}
						}
					});
					return;
				}
				// An empty or null upload result skips the release and leaves upStatus at -1,
				// which the main-thread block reports as failure.
				String path = ApiManager.getInstance().uploadFile(workImage);
				// -1 marks failure; any value above it, 0 included, counts as success below. For
				// example a release status of 0 shows the success toast and reports true.
				long upStatus = -1;
				if (!TextUtils.isEmpty(path)) {
					// The upload result is passed as both of the first two arguments, together
					// with record.drawCount, diyTaskInfo and the fixed value 1.
					upStatus = ApiManager.getInstance().releaseDiyTask(path, path, record.drawCount, diyTaskInfo, 1);
				}
				// Copied into a local that is never reassigned so the inner Runnable can capture
				// it; upStatus itself is reassigned above and cannot be captured.
				long finalUpStatus = upStatus;
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (finalUpStatus > -1) {
							// The timestamp is recorded only on success and before the callback
							// runs, so code reacting to the true result already sees the new time.
							MediaConfig.lastUpdateTime = System.currentTimeMillis();
							Toast.makeText(BaseApplication.cur(), R.string.projet_a_237, Toast.LENGTH_SHORT).show();
							if (resultCallback != null) {
								resultCallback.onResult(true);
							}
						} else {
							Toast.makeText(BaseApplication.cur(), R.string.projet_a_216, Toast.LENGTH_SHORT).show();
							if (resultCallback != null) {
								resultCallback.onResult(false);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Requests the page with 16 as the second argument; errors keep their code and message.
	 */
	public void listFollowedUsers(int page, app.network2.ResultCallback<FollowList> listener) {
		DataRepository.getInstance().fetchUserFollowList(page, 16, new app.network2.ResultCallback<FollowList>() {
			@Override
			public void onResult(FollowList followList) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onResult(followList);
						}
					}
				});

			}

			@Override
			public void onError(int errorCode, String message) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onError(errorCode, message);
						}
					}
				});
			}
		});
	}

	/**
	 * Same shape as listFollowedUsers but backed by fetchConfigList and delivering a
	 * NotificationList.
	 */
	public void listRecommendUsers(int page, app.network2.ResultCallback<NotificationList> listener) {
		DataRepository.getInstance().fetchConfigList(page, 16, new app.network2.ResultCallback<NotificationList>() {
			@Override
			public void onResult(NotificationList suggestList) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onResult(suggestList);
						}
					}
				});

			}

			@Override
			public void onError(int errorCode, String message) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onError(errorCode, message);
						}
					}
				});
			}
		});

	}

	/**
	 * Fetches by key "1"; listCaoGao is the same call with "0". Both report failure as a null list
	 * rather than an error code.
	 */
	public void listQiTa(ResultCallback<List<WorkItem>> resultCallback) {
		DataRepository.getInstance().fetchItemListByKey("1", new app.network2.ResultCallback<List<WorkItem>>() {
			@Override
			public void onResult(List<WorkItem> t) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onResult(t);
						}
					}
				});

			}

			@Override
			public void onError(int errorCode, String message) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onResult(null);
						}
					}
				});

			}
		});
	}

	/**
	 * On success the callback gets true. On error, i is added to the counter stored under
	 * needSyncNetMinusNum before the callback gets false: with 3 already stored and i = 2, the
	 * stored value becomes 5. That write happens on the thread delivering the error, not on the
	 * main thread.
	 */
	public void syncMinusNum(int i, ResultCallback<Boolean> call) {
		DataRepository.getInstance().loadItem(i, new ErrorCallback() {
			@Override
			public void onSuccess(String msg) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (call != null) {
							call.onResult(true);
						}
					}
				});

			}

			@Override
			public void onError(int errorCode, String message) {
				// keep the unsent amount so it can be synced later
				util.PrefHelper.put("needSyncNetMinusNum", ((Integer) util.PrefHelper.get("needSyncNetMinusNum", 0)).intValue() + i);
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (call != null) {
							call.onResult(false);
						}
					}
				});

			}
		});
	}

	/**
	 * Runs synchronously on the caller's thread and returns the repository's map as is. A non-null
	 * map sets hadModifyUser to true; a null map leaves the flag untouched, so one earlier success
	 * keeps it true.
	 */
	public Map<String, String> modifyUser(String userId, String avatarUrl, String nickname) {
		Map<String, String> mergeProfile = DataRepository.getInstance().mergeProfile(userId, avatarUrl, nickname);
		if (mergeProfile != null) {
			MmkvStore.saveData("hadModifyUser", true);
		}

		return mergeProfile;
	}

	/**
	 * Same as searchCaoGao except for the "1" key; a null list again means failure.
	 */
	public void searchQiTa(int page, String wid, String state, ResultCallback<List<WorkItem>> resultCallback) {
		DataRepository.getInstance().searchItemList(page, 16, "1", wid, state, new app.network2.ResultCallback<List<WorkItem>>() {
			@Override
			public void onResult(List<WorkItem> t) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onResult(t);
						}
					}
				});

			}

			@Override
			public void onError(int errorCode, String message) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onResult(null);
						}
					}
				});
			}
		});
	}

	/**
	 * Relays loadPageById with itemID and type unchanged; the success string and the error details
	 * both reach the callback on the main thread.
	 */
	public void setItemNeedSyncStatic(long itemID, int type, ErrorCallback resultCallback) {
		DataRepository.getInstance().loadPageById(itemID, type, new ErrorCallback() {
			@Override
			public void onSuccess(String ddot) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onSuccess(ddot);
						}
					}
				});

			}

			@Override
			public void onError(int errorCode, String message) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onError(errorCode, message);
						}
					}
				});
			}
		});
	}

	/**
	 * Relays fetchAppInfo, delivering an UnreadCount on success and the code and message on error.
	 */
	public void getYWNew(app.network2.ResultCallback<UnreadCount> resultCallback) {
		DataRepository.getInstance().fetchAppInfo(new app.network2.ResultCallback<UnreadCount>() {
			@Override
			public void onResult(UnreadCount userUnReadCountBean) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onResult(userUnReadCountBean);
						}
					}
				});

			}

			@Override
			public void onError(int errorCode, String message) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onError(errorCode, message);
						}
					}
				});

			}
		});
	}

	/**
	 * Same shape as listFollowedUsers but backed by fetchFollowList.
	 */
	public void listInteractions(int page, app.network2.ResultCallback<FollowList> listener) {
		DataRepository.getInstance().fetchFollowList(page, 16, new app.network2.ResultCallback<FollowList>() {
			@Override
			public void onResult(FollowList followList) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onResult(followList);
						}
					}
				});

			}

			@Override
			public void onError(int errorCode, String message) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onError(errorCode, message);
						}
					}
				});
			}
		});
	}

	/**
	 * Counterpart of listQiTa with key "0"; a null list means failure.
	 */
	public void listCaoGao(ResultCallback<List<WorkItem>> resultCallback) {
		DataRepository.getInstance().fetchItemListByKey("0", new app.network2.ResultCallback<List<WorkItem>>() {
			@Override
			public void onResult(List<WorkItem> t) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onResult(t);
						}
					}
				});

			}

			@Override
			public void onError(int errorCode, String message) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onResult(null);
						}
					}
				});
			}
		});
	}

	/**
	 * Reduces the string outcome of loadItemList to a Boolean: true on success, false on error,
	 * with the code and message dropped.
	 */
	public void tRItem(int wid, ResultCallback<Boolean> resultCallback) {
		DataRepository.getInstance().loadItemList(wid, new ErrorCallback() {
			@Override
			public void onSuccess(String ddot) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onResult(true);
						}
					}
				});

			}

			@Override
			public void onError(int errorCode, String message) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onResult(false);
						}
					}
				});

			}
		});
	}

	/**
	 * Composes a white canvas sized to the fill bitmap (or to the line bitmap when no fill
	 * exists), stretches the fill over it, stretches the line art on top, and saves the result as
	 * a PNG at coverPath. Returns coverPath, or null when the line image cannot be decoded or any
	 * exception or OutOfMemoryError occurs.
	 */
	public String buildWorkImage(DrawRecord record, MaterialInfo diyTaskInfo) {
		try {
			Bitmap lineBp = null;
			Bitmap fillBp = null;
			Bitmap newBp = null;
			// All three paths derive from the directory built from diyTaskInfo.id, and the
			// progress and cover files are also keyed on record.id.
			String zipTempDir = PathManager.zipDirPath(diyTaskInfo.id + "");
			String filePath = PathManager.rightProgressPath(zipTempDir, record.id);
			String coverPath = PathManager.jinduMixPath(zipTempDir, record.id);
			lineBp = BitmapUtils2.decodeSampled(PathManager.svgPngPath(zipTempDir), 2, false);
			// The line image is required; without it there is nothing to compose, and fbWk treats
			// the null as failure.
			if (lineBp == null) {
				return null;
			}
			fillBp = BitmapUtils2.decodeSampled(filePath, 2, false);
			// Example: a fill of 800x600 and a line image of 400x300 give an 800x600 canvas, and
			// the line art is scaled up to cover it; with no fill the canvas takes the line
			// image's own size.
			if (fillBp == null) {
				newBp = Bitmap.createBitmap(lineBp.getWidth(), lineBp.getHeight(), Bitmap.Config.ARGB_8888);
			} else {
				newBp = Bitmap.createBitmap(fillBp.getWidth(), fillBp.getHeight(), Bitmap.Config.ARGB_8888);
			}
			Canvas canvas = new Canvas(newBp);
			// White is drawn first so transparent parts of the fill and line layers come out white
			// in the saved PNG.
			canvas.drawColor(Color.WHITE);
			if (fillBp != null) {
				canvas.drawBitmap(fillBp, new Rect(0, 0, fillBp.getWidth(), fillBp.getHeight()), new Rect(0, 0, newBp.getWidth(), newBp.getHeight()), null);
			}
			// Drawn last so the line art sits above the fill.
			canvas.drawBitmap(lineBp, new Rect(0, 0, lineBp.getWidth(), lineBp.getHeight()), new Rect(0, 0, newBp.getWidth(), newBp.getHeight()), null);
			canvas.save();
			// Recycling comes only after this save, since the save still reads newBp's pixels.
			BitmapUtils.saveBitmapPng(newBp, coverPath);
			// 回收Bitmap
			lineBp.recycle();
			if (fillBp != null) {
				fillBp.recycle();
			}
			newBp.recycle();

			return coverPath;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			// 捕获OutOfMemoryError，避免崩溃
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Synchronous pass-through of workId to DataRepository.addReport on the caller's thread.
	 */
	public void lhReport(long workId) {
		DataRepository.getInstance().addReport(workId);
	}

	/**
	 * Status true maps to 1 and false to 2, as in zsWork; the callback keeps the error details.
	 */
	public void sendWorkStatus(long wid, boolean status, ErrorCallback resultCallback) {
		DataRepository.getInstance().sendRecord(wid, status ? 1 : 2, new ErrorCallback() {
			@Override
			public void onSuccess(String ddot) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onSuccess(ddot);
						}
					}
				});

			}

			@Override
			public void onError(int errorCode, String message) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onError(errorCode, message);
						}
					}
				});
			}
		});
	}

	/**
	 * Calls fetchConf with false; an error arrives as a null config rather than a code.
	 */
	public void queryConfig(ResultCallback<RewardConfig> resultCallback) {
		DataRepository.getInstance().fetchConf(false, new app.network2.ResultCallback<RewardConfig>() {
			@Override
			public void onResult(RewardConfig cfg) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onResult(cfg);
						}
					}
				});

			}

			@Override
			public void onError(int errorCode, String message) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onResult(null);
						}
					}
				});

			}
		});

	}

	/**
	 * Mirror of focWork for unfollowing: a result of 200 posts a FollowEvent carrying 0 instead of
	 * 1, again before the main-thread hop.
	 */
	public void ubf(String id, app.network2.ResultCallback<Integer> listener) {
		DataRepository.getInstance().unfollowUser(id, new app.network2.ResultCallback<Integer>() {
			@Override
			public void onResult(Integer integer) {
				if (integer != null && integer == 200) {
					bus.AppEventBus.getInstance().post(new events.FollowEvent(id, 0));
				}
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onResult(integer);
						}
					}
				});

			}

			@Override
			public void onError(int errorCode, String message) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onError(errorCode, message);
						}
					}
				});
			}
		});
	}

	/**
	 * Passes is_detail through; an error arrives as a null UserInfo.
	 */
	public void queryUserInfo(boolean is_detail, ResultCallback<UserInfo> resultCallback) {
		DataRepository.getInstance().getUserInfo(is_detail, new app.network2.ResultCallback<UserInfo>() {
			@Override
			public void onResult(UserInfo userInfoBean) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onResult(userInfoBean);
						}
					}
				});

			}

			@Override
			public void onError(int errorCode, String message) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onResult(null);
						}
					}
				});
			}
		});
	}

	/**
	 * Only a page of 1 or lower triggers a request, which asks fetchSources for 1 and 1000. Any
	 * later page gets an empty list at once, on the caller's thread and without the main-thread
	 * hop; for example page 2 returns a new empty ArrayList immediately. An error on the request
	 * gives null.
	 */
	public void listLocalMaterials(int page, ResultCallback<List<MaterialInfo>> resultCallback) {
		if (page > 1) {
			if (resultCallback != null) {
				resultCallback.onResult(new ArrayList<>());
			}
		} else {
			DataRepository.getInstance().fetchSources(1, 1000, new app.network2.ResultCallback<List<MaterialInfo>>() {
				@Override
				public void onResult(List<MaterialInfo> t) {
					AppUtils.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							if (resultCallback != null) {
								resultCallback.onResult(t);
							}
						}
					});

				}

				@Override
				public void onError(int errorCode, String message) {
					AppUtils.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							if (resultCallback != null) {
								resultCallback.onResult(null);
							}
						}
					});

				}
			});
		}
	}

	/**
	 * Fetches one item with the fixed "0" argument; failure arrives as null.
	 */
	public void getItem(long id, ResultCallback<WorkItem> resultCallback) {
		DataRepository.getInstance().fetchItem(id, "0", new app.network2.ResultCallback<WorkItem>() {
			@Override
			public void onResult(WorkItem fileItemBean) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onResult(fileItemBean);
						}
					}
				});

			}

			@Override
			public void onError(int errorCode, String message) {
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (resultCallback != null) {
							resultCallback.onResult(null);
						}
					}
				});
			}
		});
	}

	/**
	 * Uploads the file at PathManager.shareVideoPath and releases it with localWorks inside
	 * executeUpFile. There is no callback, so the only outcome is a toast that uses the same
	 * strings and the same -1 convention as fbWk.
	 */
	public void syncMaterails(List<MaterialInfo> localWorks) {
		TaskExecutors.getInstance().executeUpFile(new Runnable() {
			@Override
			public void run() {
				String path = PathManager.shareVideoPath();
				String fileId = ApiManager.getInstance().uploadFile(path);
				long upStatus = -1;
				if (!TextUtils.isEmpty(fileId)) {
					upStatus = ApiManager.getInstance().releaseVideoTask(fileId, localWorks);
				}
				long finalUpStatus = upStatus;
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (finalUpStatus > -1) {
							Toast.makeText(BaseApplication.cur(), R.string.projet_a_237, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(BaseApplication.cur(), R.string.projet_a_216, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

}
