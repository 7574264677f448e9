/*
 * Share message, redirect URL and image URL for sharing content, with separate title and
 * description pairs under the weixin and weixin_social names.
 */
package fm.jihua.kecheng.rest.entities;

import java.io.Serializable;

public class ShareParam implements Serializable {

	private static final long serialVersionUID = -5405481160785495073L;

	public String share_message;
	public String weixin_title;		//weixin
	public String weixin_desc;		//weixin
	public String weixin_social_title;	//weixin
	public String weixin_social_desc;		//weixin
	public String redirect_url;
	public String share_image_url;
	public String share_from;
}
