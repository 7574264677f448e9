/*
 * Result object that adds one string image id to the base result fields.
 */
package fm.jihua.kecheng.entities.wallet;

import fm.jihua.kecheng.entities.BaseResult;

public class TaskUploadImageResult extends BaseResult {
    public String img_id;
}
