/*
 * Exposes the chat library's BeemService under this app's package without adding any behavior.
 */
package fm.jihua.kecheng;

public class BeemService extends fm.jihua.chat.service.BeemService
{
}
