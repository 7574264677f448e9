/*
 * Keeps registration progress and a prestored name in the app's default shared preferences,
 * reached through one lazily created instance.
 */
package fm.jihua.kecheng.ui.activity.register;

import android.content.SharedPreferences;

import fm.jihua.kecheng.utils.DefaultSPHelper;

public class RegisterStatusUtils {
    private static RegisterStatusUtils instance;
    SharedPreferences preferences;
    public static RegisterStatusUtils getInstance() {
        if(instance == null) {
            instance = new RegisterStatusUtils();
        }
        return instance;
    }

    private RegisterStatusUtils(){
        preferences = DefaultSPHelper.getPreferences();
    }

    public void setRegisterStatus(int status) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("current_register_status", status);
        DefaultSPHelper.save(editor);
    }

    public int getRegisterStatus() {
        // Returns -1 when nothing has been stored, which isRegistering treats as not registering.
        return preferences.getInt("current_register_status", -1);
    }

    // Statuses 0 to 4 mean registration is still in progress
    public boolean isRegistering() {
        // For example, status 1, which is set after a successful registration, counts as
        // registering, while 5 does not.
        return getRegisterStatus() > -1 && getRegisterStatus() < 5;
    }

    public void setPrestoredName(String name){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("prestored_name", name);
        DefaultSPHelper.save(editor);
    }
}
