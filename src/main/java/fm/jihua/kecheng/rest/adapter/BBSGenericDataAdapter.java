/*
 * Issues the forum's network calls and reports each outcome to the DataCallback as a Message whose
 * what code names the operation, for example 2 for a new post, 3 for a board's posts and 8 for a
 * subscription. Most methods build a RestEntity from the RestService singleton and hand it, with a
 * result class and a code, to requestBuilder. Methods that need their own arguments back, or must
 * change local objects, pass their own Response.Listener, which wraps or updates them and sends
 * the message through uiHandler itself. Post creation calls RestService directly on a new thread
 * and drops the offline draft on success.
 */
package fm.jihua.kecheng.rest.adapter;

import android.content.Context;

import com.android.volley.Response;

import de.greenrobot.event.EventBus;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.data.utils.BBSOfflinePostUtils;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.AlternativePicturesResult;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.CampusBannersResult;
import fm.jihua.kecheng.rest.entities.CreatePostCommentResult;
import fm.jihua.kecheng.rest.entities.PostComment;
import fm.jihua.kecheng.rest.entities.WrappedResult;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoardsSearchResult;
import fm.jihua.kecheng.rest.entities.bbs.BBSMainBoardsResult;
import fm.jihua.kecheng.rest.entities.bbs.BBSPostsResult;
import fm.jihua.kecheng.rest.entities.bbs.BBSProfileResult;
import fm.jihua.kecheng.rest.entities.bbs.BBSVoteOptions;
import fm.jihua.kecheng.rest.entities.bbs.BbsDeatilsResult;
import fm.jihua.kecheng.rest.entities.bbs.BoardDetailsResult;
import fm.jihua.kecheng.rest.entities.bbs.BoardResult;
import fm.jihua.kecheng.rest.entities.bbs.BoardSearchKeywordsResult;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.rest.entities.bbs.SecretPostResult;
import fm.jihua.kecheng.rest.entities.examination.ExamCommentRepliesResult;
import fm.jihua.kecheng.rest.service.RestEntity;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.utils.CommonUtils;

import java.io.File;

/**
 * Generic in the context type so that subclasses can fix it, as BBSDataAdapter does with Activity;
 * the context only decides whether UIHandler delivers a result.
 */
public class BBSGenericDataAdapter<T extends Context> extends BaseDataAdapter<T> {
  public BBSGenericDataAdapter(T context, DataCallback callback) {
    super(context, callback);
  }

  public void loadAlternativePictures() {
    final RestEntity restEntity = RestService.getInstance().getAlternativePictures();
    AppLogger.logInfo(restEntity.url);
    // The result arrives as AlternativePicturesResult under code 31.
    requestBuilder.sendRequest(restEntity, AlternativePicturesResult.class, 31);
  }

  /**
   * Runs on its own thread because RestService.createPost returns its result directly instead of
   * going through requestBuilder. Whatever the outcome, including a null result, a WrappedResult
   * holding the result and the post itself is sent under code 2, so the callback can tell which
   * draft the reply answers.
   */
  public void createPost(final SecretPost post, final int boardId, final int tagId) {
    new Thread() {
      @Override
      public void run() {
        final SecretPostResult result = RestService.getInstance().createPost(post, boardId, tagId);
        // Only a successful reply removes the stored offline copy keyed by post.dbId; a failed or
        // null reply keeps it.
        if (result != null && result.success) {
          BBSOfflinePostUtils.getInstance().removePost(post.dbId);
        }
        WrappedResult wrappedResult = new WrappedResult();
        wrappedResult.result = result;
        wrappedResult.param = post;
        uiHandler.sendMessage(obtainMessage(2, wrappedResult));
      }
    }.start();
  }

  public void createPostWithImage(final SecretPost post, final int boardId, final int tagId) {
    new Thread() {
      @Override
      public void run() {
        // An empty image path becomes a null File, so a sticker-only post sends no image file; the
        // sticker is passed along beside it.
        File image = CommonUtils.isEmpty(post.getImageFilePath()) ? null : new File(post.getImageFilePath());
        final SecretPostResult result = RestService.getInstance().createPostWithImage(post.content, post.anonymous, image, boardId, tagId, post.getSticker());
        if (result != null && result.success) {
          BBSOfflinePostUtils.getInstance().removePost(post.dbId);
        }
        WrappedResult wrappedResult = new WrappedResult();
        wrappedResult.result = result;
        wrappedResult.param = post;
        uiHandler.sendMessage(obtainMessage(2, wrappedResult));
      }
    }.start();
  }

  public void loadBoards(String mainBoardId, int objectId) {
    // Board listing uses the fixed path bbs_v2/boards through the general board-page request.
    loadBoardPage(mainBoardId, objectId, "bbs_v2/boards");
  }

  public void loadBoardPage(String mainBoardId, int objectId, String url1) {
    final RestEntity restEntity = RestService.getInstance().getBoardPage(mainBoardId, objectId, url1);
    AppLogger.logInfo(restEntity.url);
    // The reply is parsed only as BaseResult and sent under code 4, the same code that report
    // uses.
    requestBuilder.sendRequest(restEntity, BaseResult.class, 4);
  }

  public void loadPosts(boolean preferGet, int page, int pageSize, final int boardId, String extra) {
    final RestEntity restEntity = RestService.getInstance().getPosts(page, pageSize, boardId, extra);
    AppLogger.logInfo(restEntity.url);

    // For page 1 with preferGet set, the request goes out twice, first with the preferGet flag and
    // then without it, both under code 3. Later pages, or preferGet false, send only the second
    // call. The loaders below follow the same pattern.
    if (page == 1 && preferGet) {
      requestBuilder.sendRequest(restEntity, BBSPostsResult.class, 3, preferGet);
    }
    requestBuilder.sendRequest(restEntity, BBSPostsResult.class, 3);
  }

  public void loadFilteredPosts(boolean preferGet, int page, int pageSize, final int boardId, String extra) {
    // Works like loadPosts but against the filtered endpoint, with extra as the filter, and does
    // not log the URL.
    final RestEntity restEntity = RestService.getInstance().getFilteredPosts(page, pageSize, boardId, extra);
    if (page == 1 && preferGet) {
      requestBuilder.sendRequest(restEntity, BBSPostsResult.class, 3, preferGet);
    }
    requestBuilder.sendRequest(restEntity, BBSPostsResult.class, 3);
  }

  public void loadMainBoards(boolean preferGet) {
    final RestEntity restEntity = RestService.getInstance().getMainBoards();
    // This list is not paged, so preferGet alone decides whether the extra flagged request is
    // sent.
    if (preferGet) {
      requestBuilder.sendRequest(restEntity, BBSMainBoardsResult.class, 5, preferGet);
    }
    requestBuilder.sendRequest(restEntity, BBSMainBoardsResult.class, 5);
  }

  public void subscribeBoard(final BBSBoard board, final boolean subscribe) {
    Response.Listener<BoardResult> listener = new Response.Listener<BoardResult>() {
      @Override
      public void onResponse(BoardResult result) {
        // The reply's board is replaced with the caller's board object, so the callback and any
        // other holder of that object see the same instance.
        result.board = board;
        // The local board changes only on success: the flag takes the requested state and the
        // count moves by one. For example, subscribing to a board with 10 followers gives 11, and
        // unsubscribing gives 9. A failed reply still carries the board, unchanged, under code 8.
        if (result.success) {
          result.board.is_subscribed = subscribe;
          if (subscribe) {
            result.board.subscribe_count += 1;
          } else {
            result.board.subscribe_count -= 1;
          }
        }
        uiHandler.sendMessage(obtainMessage(8, result));
      }
    };
    RestEntity entity = RestService.getInstance().subscribeBoard(board.id, subscribe);
    requestBuilder.sendRequest(entity, BoardResult.class, 8, listener);
  }


  public void loadBoardDetails(boolean preferGet, final int boardId) {
    final RestEntity restEntity = RestService.getInstance().getBoardDetails(boardId);
    if (preferGet) {
      requestBuilder.sendRequest(restEntity, BoardDetailsResult.class, 11, preferGet);
    }
    requestBuilder.sendRequest(restEntity, BoardDetailsResult.class, 11);
  }

  public void loadSearchKeywords(boolean preferGet) {
    final RestEntity restEntity = RestService.getInstance().getBoardSearchKeywords();
    if (preferGet) {
      requestBuilder.sendRequest(restEntity, BoardSearchKeywordsResult.class, 12, preferGet);
    }
    requestBuilder.sendRequest(restEntity, BoardSearchKeywordsResult.class, 12);
  }

  public void searchBoards(final String keyword) {
    final RestEntity restEntity = RestService.getInstance().searchBoards(keyword);
    // Search never uses preferGet; its results come under code 13.
    requestBuilder.sendRequest(restEntity, BBSBoardsSearchResult.class, 13);
  }

  public void loadBbsDetails(String id, boolean preferGet, String type) {
    // The id and type are both passed to build the details request; the result comes under code 6.
    final RestEntity restEntity = RestService.getInstance().getBbsDetails(id, type);
    if (preferGet) {
      requestBuilder.sendRequest(restEntity, BbsDeatilsResult.class, 6, preferGet);
    }
    requestBuilder.sendRequest(restEntity, BbsDeatilsResult.class, 6);
  }

  public void loadProfile() {
    final RestEntity restEntity = RestService.getInstance().getBbsProfile();
    requestBuilder.sendRequest(restEntity, BBSProfileResult.class, 7);
  }

  public void loadUserPosts(boolean preferGet, int page, int pageSize) {
    final RestEntity restEntity = RestService.getInstance().getUserPosts(page, pageSize);
    if (page == 1 && preferGet) {
      requestBuilder.sendRequest(restEntity, BBSPostsResult.class, 14, preferGet);
    }
    requestBuilder.sendRequest(restEntity, BBSPostsResult.class, 14);
  }

  public void loadFavoritePosts(boolean preferGet, int page, int pageSize) {
    final RestEntity restEntity = RestService.getInstance().getFavoritePosts(page, pageSize);
    if (page == 1 && preferGet) {
      requestBuilder.sendRequest(restEntity, BBSPostsResult.class, 15, preferGet);
    }
    requestBuilder.sendRequest(restEntity, BBSPostsResult.class, 15);
  }

  public void createPostComment(String postId, String text, boolean anonymous, String imageUrl, String cardHashId) {
    final RestEntity restEntity = RestService.getInstance().createPostComment(postId, text, anonymous, imageUrl, cardHashId);
    // No listener is used, so the callback gets only the parsed CreatePostCommentResult under code
    // 16, without the arguments.
    requestBuilder.sendRequest(restEntity, CreatePostCommentResult.class, 16);
  }

  public void loadCommentReplies(String postId, int page, String extra, boolean preferGet, String extra2) {
    // Pages below 1 are raised to 1, so page -2 becomes 1, and the first-page preferGet case then
    // applies to them too.
    if (page <= 1) {
      page = 1;
    }
    final RestEntity restEntity = RestService.getInstance().getCommentReplies(postId, page, extra, extra2);
    if (preferGet && page == 1) {
      requestBuilder.sendRequest(restEntity, ExamCommentRepliesResult.class, 17, preferGet);
    }
    requestBuilder.sendRequest(restEntity, ExamCommentRepliesResult.class, 17);
  }

  public void reportComment(String commentId, final String reason, String extra) {
    // The listener keeps the reason and sends it with the reply under code 18, so the callback
    // knows which report the reply answers.
    Response.Listener<BaseResult> listener = new Response.Listener<BaseResult>() {

      @Override
      public void onResponse(BaseResult result) {
        WrappedResult wrappedResult = new WrappedResult();
        wrappedResult.param = reason;
        wrappedResult.result = result;
        uiHandler.sendMessage(obtainMessage(18, wrappedResult));
      }
    };
    RestEntity entity = RestService.getInstance().reportComment(commentId, reason, extra);
    requestBuilder.sendRequest(entity, BaseResult.class, 18, listener);
  }

  public void addBoardFavorite(final String boardId, String boardName) {
    // The board id, not the name, comes back as param under code 19.
    Response.Listener<BaseResult> listener = new Response.Listener<BaseResult>() {

      @Override
      public void onResponse(BaseResult result) {
        WrappedResult wrappedResult = new WrappedResult();
        wrappedResult.param = boardId;
        wrappedResult.result = result;
        uiHandler.sendMessage(obtainMessage(19, wrappedResult));
      }
    };
    RestEntity entity = RestService.getInstance().addBoardFavorite(boardId, boardName);
    requestBuilder.sendRequest(entity, BaseResult.class, 19, listener);
  }

  public void loadCampusBanners(boolean preferGet) {
    final RestEntity restEntity = RestService.getInstance().getCampusBanners();
    AppLogger.logInfo(restEntity.url);
    if (preferGet) {
      requestBuilder.sendRequest(restEntity, CampusBannersResult.class, 20, true);
    }
    requestBuilder.sendRequest(restEntity, CampusBannersResult.class, 20);
  }

  public void createBoardPost(int boardId, String title, String content, String tags) {
    final RestEntity restEntity = RestService.getInstance().createBoardPost(boardId, title, content, tags);
    requestBuilder.sendRequest(restEntity, BaseResult.class, 21);
  }

  public void createBoard(String boardName, String boardDesc, String image, String category, String hashTags) {
    final RestEntity restEntity = RestService.getInstance().createBoard(boardName, boardDesc, image, category, hashTags);
    requestBuilder.sendRequest(restEntity, BaseResult.class, 22);
  }

  public void deletePost(final SecretPost post) {
    // Only post.id is used. The shared deleteItem call takes the kind as a string: posts here and
    // comments in deleteComment, which reports under code 24.
    final RestEntity restEntity = RestService.getInstance().deleteItem(post.id, "posts");
    requestBuilder.sendRequest(restEntity, BaseResult.class, 23);
  }

  public void deleteComment(final PostComment comment) {
    final RestEntity restEntity = RestService.getInstance().deleteItem(comment.id, "comments");
    requestBuilder.sendRequest(restEntity, BaseResult.class, 24);
  }

  public void setPostLiked(final SecretPost post, final boolean liked) {
    // The callback receives the post object itself as param under code 25; the post's own liked
    // state is not changed here.
    Response.Listener<BaseResult> listener = new Response.Listener<BaseResult>() {

      @Override
      public void onResponse(BaseResult result) {
        WrappedResult wrappedResult = new WrappedResult();
        wrappedResult.param = post;
        wrappedResult.result = result;
        uiHandler.sendMessage(obtainMessage(25, wrappedResult));
      }
    };
    RestEntity entity = RestService.getInstance().setPostLiked(post.id, liked);
    requestBuilder.sendRequest(entity, BaseResult.class, 25, listener);
  }

  public void likeComment(final String commentId) {
    Response.Listener<BaseResult> listener = new Response.Listener<BaseResult>() {

      @Override
      public void onResponse(BaseResult result) {
        WrappedResult wrappedResult = new WrappedResult();
        wrappedResult.param = commentId;
        wrappedResult.result = result;
        uiHandler.sendMessage(obtainMessage(26, wrappedResult));
      }
    };
    // The comment id comes back as param under code 26; likePost does the same for posts under
    // code 27.
    RestEntity entity = RestService.getInstance().likeItem(commentId, "comments");
    requestBuilder.sendRequest(entity, BaseResult.class, 26, listener);
  }

  public void likePost(final String postId) {
    Response.Listener<BaseResult> listener = new Response.Listener<BaseResult>() {

      @Override
      public void onResponse(BaseResult result) {
        WrappedResult wrappedResult = new WrappedResult();
        wrappedResult.param = postId;
        wrappedResult.result = result;
        uiHandler.sendMessage(obtainMessage(27, wrappedResult));
      }
    };
    RestEntity entity = RestService.getInstance().likeItem(postId, "posts");
    requestBuilder.sendRequest(entity, BaseResult.class, 27, listener);
  }

  public void voteOption(final SecretPost post, final int optionId) {
    Response.Listener<BaseResult> listener = new Response.Listener<BaseResult>() {
      @Override
      public void onResponse(BaseResult result) {
        // After success the vote is applied locally as a single choice. The chosen option is
        // marked and gains one, and every other option is unmarked, losing one only if it was
        // marked. For example, with A voted at 5 and B at 3, voting for B gives A 4 unvoted and B
        // 4 voted.
        if (result != null && result.success) {
          for (BBSVoteOptions option : post.vote_options) {
            if (option.id == optionId) {
              option.is_voted = true;
              option.user_count++;
            } else {
              if (option.is_voted) option.user_count--;
              option.is_voted = false;
            }
          }
          // The changed post is published on EventBus so other subscribers can refresh. The code
          // 28 message below goes out whether or not the vote succeeded, and its result may be
          // null.
          EventBus.getDefault().post(post);
        }

        uiHandler.sendMessage(obtainMessage(28, result));
      }
    };
    RestEntity entity = RestService.getInstance().voteOption(post.id, optionId);
    requestBuilder.sendRequest(entity, BaseResult.class, 28, listener);
  }

  public void deleteNotification(int notifyId) {
    final RestEntity restEntity = RestService.getInstance().deleteNotification(notifyId);
    requestBuilder.sendRequest(restEntity, BaseResult.class, 29);
  }

  public void loadFeedbackTypes() {
    final RestEntity restEntity = RestService.getInstance().getFeedbackTypes();
    requestBuilder.sendRequest(restEntity, BaseResult.class, 30);
  }

  public void cancelVote(final SecretPost post, final int optionId) {
    Response.Listener<BaseResult> listener = new Response.Listener<BaseResult>() {
      @Override
      public void onResponse(BaseResult result) {
        if (result != null && result.success) {
          for (BBSVoteOptions option : post.vote_options) {
            // Only the chosen option, and only if it is marked as voted, is unmarked and loses
            // one; the loop stops at the first match and leaves the other options untouched.
            if (option.id == optionId && option.is_voted) {
              option.is_voted = false;
              option.user_count--;
              break;
            }
          }
          EventBus.getDefault().post(post);
        }

        uiHandler.sendMessage(obtainMessage(32, result));
      }
    };
    RestEntity entity = RestService.getInstance().cancelVote(post.id, optionId);
    requestBuilder.sendRequest(entity, BaseResult.class, 32, listener);
  }

  /**
   * This method and the get, vote, subscribe and setBoardAttention methods below only forward to
   * the load and action methods above, so they share those methods' codes.
   */
  public void getAlternativePictures() {
    loadAlternativePictures();
  }

  public void getProfile() {
    loadProfile();
  }

  public void getBoardDetails(boolean preferGet, int boardId) {
    loadBoardDetails(preferGet, boardId);
  }

  /**
   * Posts of a board filtered by period ("week", "month"), under code 3 like loadPosts.
   */
  public void getBoardPosts(boolean preferGet, int page, int pageSize, int boardId, String period) {
    loadFilteredPosts(preferGet, page, pageSize, boardId, period);
  }

  public void getMyPosts(boolean preferGet, int page, int pageSize) {
    loadUserPosts(preferGet, page, pageSize);
  }

  /**
   * Posts the user commented on, under code 14 like the user's own posts.
   */
  public void getMyRepliedPosts(boolean preferGet, int page, int pageSize) {
    final RestEntity restEntity = RestService.getInstance().getRepliedPosts(page, pageSize);
    if (page == 1 && preferGet) {
      requestBuilder.sendRequest(restEntity, BBSPostsResult.class, 14, preferGet);
    }
    requestBuilder.sendRequest(restEntity, BBSPostsResult.class, 14);
  }

  public void submitPost(SecretPost post, int boardId, int tagId) {
    // Only a post with neither an image path nor a sticker takes the plain route; an image, a
    // sticker or both go through createPostWithImage.
    if (CommonUtils.isEmpty(post.getImageFilePath()) && post.getSticker() == null) {
      createPost(post, boardId, tagId);
    } else {
      createPostWithImage(post, boardId, tagId);
    }
  }

  /**
   * A post whose vote options are pictures; the result arrives under code 2 like createPost.
   */
  public void submitPictureVote(final SecretPost post, final int boardId, final int tagId) {
    new Thread() {
      @Override
      public void run() {
        // Runs on its own thread like createPost, and likewise removes the offline copy only on
        // success.
        final SecretPostResult result = RestService.getInstance().createPictureVotePost(post, boardId, tagId);
        if (result != null && result.success) {
          BBSOfflinePostUtils.getInstance().removePost(post.dbId);
        }
        WrappedResult wrappedResult = new WrappedResult();
        wrappedResult.result = result;
        wrappedResult.param = post;
        uiHandler.sendMessage(obtainMessage(2, wrappedResult));
      }
    }.start();
  }

  public void vote(SecretPost post, int optionId) {
    voteOption(post, optionId);
  }

  public void subscribe(BBSBoard board, boolean subscribe) {
    subscribeBoard(board, subscribe);
  }

  public void setBoardAttention(BBSBoard board, boolean subscribe) {
    subscribeBoard(board, subscribe);
  }

  /**
   * Follows a board known only by id; the server's board comes back under code 8.
   */
  public void subscribe(int boardId) {
    // No listener is passed, so no local board's flag or count is changed.
    RestEntity entity = RestService.getInstance().subscribeBoard(boardId, true);
    requestBuilder.sendRequest(entity, BoardResult.class, 8);
  }

  /**
   * Reports a board; reason is the 1-based index of the chosen reason. Code 4.
   */
  public void report(String boardId, int reason) {
    RestEntity entity = RestService.getInstance().reportBoard(boardId, reason);
    requestBuilder.sendRequest(entity, BaseResult.class, 4);
  }

  /**
   * Deletes an item given by id and path (e.g. "bbs/posts"), under code 23 like deletePost.
   */
  public void deletePost(String id, String path) {
    final RestEntity restEntity = RestService.getInstance().deleteResource(id, path);
    requestBuilder.sendRequest(restEntity, BaseResult.class, 23);
  }

  public void reportPost(String id, int reason, String path) {
    // Reports an item given by id and path, with a reason number; the result comes under code 33.
    RestEntity entity = RestService.getInstance().reportItem(id, reason, path);
    requestBuilder.sendRequest(entity, BaseResult.class, 33);
  }

  /**
   * Moderator action: pins or unpins a post. The post is changed locally on success and posted
   * on EventBus; code 35.
   */
  public void setTop(final SecretPost post, final boolean top) {
    Response.Listener<BaseResult> listener = new Response.Listener<BaseResult>() {
      @Override
      public void onResponse(BaseResult result) {
        if (result != null && result.success) {
          // Pinning sets priority to 1 and unpinning sets it to 0; a failed or null reply leaves
          // priority as it was.
          post.priority = top ? 1 : 0;
          EventBus.getDefault().post(post);
        }
        uiHandler.sendMessage(obtainMessage(35, result));
      }
    };
    RestEntity entity = RestService.getInstance().setPostTop(post.id, top);
    requestBuilder.sendRequest(entity, BaseResult.class, 35, listener);
  }

  public void removePost(String postId) {
    RestEntity entity = RestService.getInstance().removePost(postId);
    // Only the id is sent, under code 36, and nothing local is changed.
    requestBuilder.sendRequest(entity, BaseResult.class, 36);
  }

  public void blockUser(SecretPost post) {
    // Only the post's id is sent; the result comes under code 37.
    RestEntity entity = RestService.getInstance().blockUser(post.id);
    requestBuilder.sendRequest(entity, BaseResult.class, 37);
  }
}
