/*
 * Runs the exam REST calls and keeps the local exam cache in step with the server. Each public
 * method builds a RestEntity through the nested ExamRestService and passes it to requestBuilder
 * with an integer code. Where a listener is attached, the reply first updates the shared ExamsUtil
 * cache, then sends an app broadcast so other screens refresh, and last posts a message with the
 * same code to uiHandler. syncOtherExams, loadExamUsers and loadExamDetails attach no listener
 * here, so no cache or broadcast step runs for them in this class.
 */
package fm.jihua.kecheng.rest.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import com.android.volley.Response.Listener;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.data.utils.ExamsUtil;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.SyncExamsResult;
import fm.jihua.kecheng.rest.entities.examination.AddExaminationResult;
import fm.jihua.kecheng.rest.entities.examination.ExamBannersResult;
import fm.jihua.kecheng.rest.entities.examination.ExamDetailsResult;
import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.rest.entities.profile.UsersResult;
import fm.jihua.kecheng.rest.service.RestEntity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CommitPrefEdits")
public class ExamGenericDataAdapter<T extends Context> extends BaseDataAdapter<T> {

	public ExamGenericDataAdapter(T app, DataCallback dataReceiver) {
		super(app, dataReceiver);
	}

	/**
	 * An id of 0 means the server has not yet assigned one, so the exam is created with a POST;
	 * any other id is sent as a PUT to that exam. Example: a new exam with id 0 goes to addExam.
	 */
	public void saveExam(final Examination exam) {
		if (exam.id != 0) {
			updateExam(exam);
		} else {
			addExam(exam);
		}
	}

	public void addExam(final Examination exam) {
		RestEntity restEntity = ExamRestService.getInstance().buildAddRequest(exam);
		// Add and update both answer under code 72, so a handler cannot tell them apart by code
		// alone.
		requestBuilder.send(restEntity, AddExaminationResult.class, 72, new Listener<AddExaminationResult>() {

			@Override
			public void onResponse(AddExaminationResult result) {
				// On success the exam the server returns, with its new id, goes into the cache and
				// a list-wide broadcast is sent; the UI message below is posted whether or not the
				// add succeeded.
				if (result.success) {
					ExamsUtil.getInstance().put(result.exam);
					notifyExamsChanged();
				}

				uiHandler.sendMessage(obtainMessage(72, result));
			}
		});
	}

	private void updateExam(final Examination exam) {
		RestEntity restEntity = ExamRestService.getInstance().buildUpdateRequest(exam);
		requestBuilder.send(restEntity, AddExaminationResult.class, 72, new Listener<AddExaminationResult>() {

			@Override
			public void onResponse(AddExaminationResult result) {
				// The old entry is removed before the returned one is put, so the cache keeps the
				// server's version and not a duplicate. The broadcast carries that single exam as
				// an extra.
				if (result != null && result.success && result.exam != null) {
					ExamsUtil.getInstance().remove(exam);
					ExamsUtil.getInstance().put(result.exam);
					notifyExamChanged(result.exam);
				}

				uiHandler.sendMessage(obtainMessage(72, result));
			}
		});
	}

	/**
	 * 同步考试列表
	 */
	public void syncExams() {
		RestEntity restEntity = ExamRestService.getInstance().buildCurrentExamsRequest();
		requestBuilder.send(restEntity, SyncExamsResult.class, 67, new Listener<SyncExamsResult>() {

			@Override
			public void onResponse(SyncExamsResult result) {
				// A non-null list replaces the whole cache; when it is null the cache stays as it
				// was, but the broadcast and the code 67 message are still sent.
				if (result.exams != null) {
					ExamsUtil.getInstance().setItems(Arrays.asList(result.exams));
				}
				notifyExamsChanged();

				uiHandler.sendMessage(obtainMessage(67, result));
			}
		});
	}

	public void joinCourseExams(List<String> courseIds) {
		RestEntity restEntity = ExamRestService.getInstance().buildJoinCoursesRequest(courseIds);
		// The server's reply to joining replaces the whole cached list. Code 75 is shared with
		// loadExams.
		requestBuilder.send(restEntity, SyncExamsResult.class, 75, new Listener<SyncExamsResult>() {

			@Override
			public void onResponse(SyncExamsResult result) {
				if (result != null && result.exams != null) {
					ExamsUtil.getInstance().setItems(Arrays.asList(result.exams));
				}
				notifyExamsChanged();
				uiHandler.sendMessage(obtainMessage(75, result));
			}
		});
	}

	/**
	 * 同步其他人考试列表
	 */
	public void syncOtherExams() {
		RestEntity restEntity = ExamRestService.getInstance().buildOtherExamsRequest();
		requestBuilder.send(restEntity, SyncExamsResult.class, 68);
	}

	/**
	 * 加载考试参与同学
	 */
	public void loadExamUsers(final String id, int page, int limit) {
		RestEntity restEntity = ExamRestService.getInstance().buildExamUsersRequest(id, page, limit);
		requestBuilder.send(restEntity, UsersResult.class, 69);
	}

	/**
	 * 退出考试
	 */
	public void quitExam(final Examination exam) {
		// Leaving an exam is a body-less POST to that exam's unjoin path.
		RestEntity restEntity = ExamRestService.getInstance().buildUnjoinRequest(exam.id);
		requestBuilder.send(restEntity, BaseResult.class, 70, new Listener<BaseResult>() {

			@Override
			public void onResponse(BaseResult result) {
				// The exam leaves the cache only once the server confirms, not when the request is
				// sent.
				if (result != null && result.success) {
					ExamsUtil.getInstance().remove(exam);
					notifyExamsChanged();
				}
				uiHandler.sendMessage(obtainMessage(70, result));
			}
		});
	}

	/**
	 * 加载考试 Banner
	 */
	public void loadExamBanners() {
		RestEntity restEntity = ExamRestService.getInstance().buildBannersRequest();
		requestBuilder.send(restEntity, ExamBannersResult.class, 76, new Listener<ExamBannersResult>() {

			@Override
			public void onResponse(ExamBannersResult result) {
				// Banners are stored and broadcast without a success check.
				ExamsUtil.getInstance().saveBanners(result);
				notifyBannersChanged();
				uiHandler.sendMessage(obtainMessage(76, result));
			}
		});
	}

	/**
	 * 加载考试详情
	 */
	public void loadExamDetails(int id, boolean bool) {
		RestEntity restEntity = ExamRestService.getInstance().buildExamDetailRequest(id);
		requestBuilder.send(restEntity, ExamDetailsResult.class, 74, bool);
	}

	/**
	 * Alias of saveExam; both take the same add-or-update path.
	 */
	public void saveExamination(final Examination exam) {
		saveExam(exam);
	}

	/**
	 * Alias of quitExam: removing means leaving the exam on the server, then dropping it from the
	 * cache.
	 */
	public void removeExam(final Examination exam) {
		quitExam(exam);
	}

	/**
	 * Same as syncExams, reported under code 75.
	 */
	public void loadExams() {
		RestEntity restEntity = ExamRestService.getInstance().buildCurrentExamsRequest();
		requestBuilder.send(restEntity, SyncExamsResult.class, 75, new Listener<SyncExamsResult>() {

			@Override
			public void onResponse(SyncExamsResult result) {
				// Unlike syncExams, the broadcast is sent only when the reply holds a list.
				if (result != null && result.exams != null) {
					ExamsUtil.getInstance().setItems(Arrays.asList(result.exams));
					notifyExamsChanged();
				}
				uiHandler.sendMessage(obtainMessage(75, result));
			}
		});
	}

	/**
	 * 考试情况变更通知
	 */
	final void notifyExamsChanged() {
		// Uses the same action as notifyExamChanged; receivers can tell a whole-list change from a
		// single-exam change only by whether the "EXAMINATION" extra is present.
		Intent intent = new Intent("fm.jihua.kecheng.exam_update");
		app.sendBroadcast(intent);
	}

	/**
	 * 单个考试变更通知
	 */
	final void notifyExamChanged(Examination examination) {
		Intent intent = new Intent("fm.jihua.kecheng.exam_update");
		// putExtra takes the exam only because Examination is Serializable or Parcelable, as the
		// Intent API requires.
		intent.putExtra("EXAMINATION", examination);
		app.sendBroadcast(intent);
	}

	final void notifyBannersChanged() {
		Intent intent = new Intent("fm.jihua.kecheng.exam.banners_update");
		app.sendBroadcast(intent);
	}

	/**
	 * Builds one RestEntity per exam endpoint; it holds no fields, so a fresh instance from
	 * getInstance on every call shares no state.
	 */
	static class ExamRestService {

		public static ExamRestService getInstance() {
			return new ExamRestService();
		}

		public RestEntity buildCurrentExamsRequest() {
			// type=1 asks for the current user's exams and type=2, in buildOtherExamsRequest, for
			// other people's.
			return new RestEntity("/api/v2/exams.json?type=1");
		}

		public RestEntity buildOtherExamsRequest() {
			return new RestEntity("/api/v2/exams.json?type=2");
		}

		public RestEntity buildExamDetailRequest(int examId) {
			return new RestEntity("/api/v2/exams/" + examId + ".json");
		}

		public RestEntity buildExamUsersRequest(String id, int page, int limit) {
			// Example: id "5", page 2, limit 20 gives
			// "/api/v2/exams/5/users.json?page=2&per_page=20".
			return new RestEntity("/api/v2/exams/" + id + "/users.json" + "?page=" + page + "&per_page=" + limit);
		}

		public RestEntity buildAddRequest(Examination exam) {
			JSONObject body = new JSONObject();
			try {
				JSONObject attrs = new JSONObject();
				attrs.put("name", exam.name);
				attrs.put("start_time", exam.getDatetime());
				attrs.put("room", exam.room);
				// course_id is sent only when it is non-empty, so an exam with no course omits the
				// key.
				if (!TextUtils.isEmpty(exam.course_id)) {
					attrs.put("course_id", exam.course_id);
				}
				body.put("exam", attrs);

			} catch (JSONException e) {}
			return new RestEntity("post", "/api/v2/exams.json", body);
		}

		public RestEntity buildJoinCoursesRequest(List<String> courseIds) {
			JSONObject attrs = new JSONObject();
			try {
				// The ids go at the top level as {"course_ids":[...]}, not wrapped in an "exam"
				// object like the add and update bodies.
				attrs.put("course_ids", new JSONArray(courseIds));
				Log.i("test", attrs.toString());
			} catch (JSONException e) {
				AppLogger.logException(e);
			}
			return new RestEntity("post", "/api/v2/exams/join_course_exams.json", attrs);
		}

		public RestEntity buildUnjoinRequest(int id) {
			return new RestEntity("post", "/api/v2/exams/" + id + "/unjoin.json");
		}

		public RestEntity buildUpdateRequest(Examination exam) {
			// Example: exam id 12 gives a PUT to "/api/v2/exams/12.json" carrying the same "exam"
			// object as an add.
			String url = "/api/v2/exams/" + exam.id + ".json";

			JSONObject body = new JSONObject();
			try {
				JSONObject attrs = new JSONObject();
				if (!TextUtils.isEmpty(exam.course_id)) {
					attrs.put("course_id", exam.course_id);
				}
				attrs.put("name", exam.name);
				attrs.put("start_time", exam.getDatetime());
				attrs.put("room", exam.room);
				body.put("exam", attrs);
			} catch (JSONException e) {}
			return new RestEntity("put", url, body);
		}

		public RestEntity buildBannersRequest() {
			return new RestEntity("get", "/api/v2/exams/banners.json");
		}
	}

}
