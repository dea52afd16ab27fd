/*
 * Form validation and small UI helpers for activities. The instance methods read an EditText or
 * TextView, trim its text into the shared value field, and test it for emptiness, length, a regex
 * or a number rule. On failure they call showError, which focuses the field and shows a short
 * toast; each returns true only when its check passes. The static helpers format resource strings
 * and dates, render a view to a bitmap, throttle repeated clicks, and add a launcher shortcut once
 * by first querying the launcher's favorites provider.
 */
package com.cysavan.modenapp.activity.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cysavan.modenapp.activity.SplashActivity;

import im.momo.mochat.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonCheckUtils {

    /**
     * 防止快速点击
     */
    private static long lastClickTime;

    public static final String BR_UPDATE_NUM = "Update_NUM";

    /** 当前上下文信息 */
    private Context context;

    /**
     * Trimmed text of the field checked last; each validator overwrites it.
     */
    private String value;

    /**
     * 构造函数
     * @param context 上下文对象
     */
    public CommonCheckUtils(Context context) {
        this.context = context;
    }

    /**
     * @param view
     * @return
     */
    public static Bitmap getBitmapFromView(View view) {

        // Drops any old cache so the bitmap reflects the view's current content.
        view.destroyDrawingCache();
        // UNSPECIFIED specs let the view size itself to its content, and layout then places it at
        // that measured size from the origin.
        view.measure(

        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);

        // The returned bitmap is the view's own drawing cache, not a separate copy.
        Bitmap bitmap = view.getDrawingCache(true);

        return bitmap;
    }

    public boolean isEmail(EditText email_view) {
        boolean result = false;
        // Empty and malformed input get different messages; only a regex match returns true.
        value = email_view.getText().toString().trim();
        if (value.length() == 0) {
            showError(email_view, "邮箱地址不能为空");
        } else {
            if (!isEmail(value)) {
                showError(email_view, "请填写正确的邮箱");
            } else
                result = true;
        }
        return result;
    }

    /**
     * @Description: 检查手机号码
     * @param mobile_view 视图控件
     * @return true 匹配 false空
     */
    public boolean isMobile(EditText mobile_view) {
        boolean result = false;
        value = mobile_view.getText().toString().trim();
        if (value.length() == 0) {
            showError(mobile_view, "手机号不能为空");
        } else {
            boolean flag = isMobile(value);
            if (flag)
                result = true;
            else
                showError(mobile_view, "请填写正确的手机号");
        }
        return result;
    }

    /**
     * 防止快速点击
     * @return
     */
    public static boolean isFastDoubleClick() {
        // lastClickTime holds the last accepted click in epoch milliseconds and starts at 0, so
        // the first call is accepted. A gap above 0 and under 10000 ms returns true without moving
        // the mark. Example: accepted at t=1000, a call at t=6000 gives 5000 and true; one at
        // t=12000 gives 11000, returns false and becomes the new mark. A zero or negative gap,
        // such as after the clock is set back, also counts as a new click.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;

        if (0 < timeD && timeD < 10000) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

    /**
     * 检查联系人
     * @param mobile_view 
     * @return
     */
    public boolean isMobil(EditText mobile_view) {
        // Checks only that the text is non-empty; no format is enforced.
        boolean result = false;
        value = mobile_view.getText().toString().trim();
        if (value.length() == 0) {
            showError(mobile_view, "联系方式不能为空");
        } else {
            result = true;

        }
        return result;
    }

    /**
     * @Description: 格式化字符串资源
     * @param context 上下文
     * @param id 资源ID
     * @param object 格式化参数
     * @return 格式化后的字符串
     */
    public static String getStringFormat(Context context, int id, Object... object) {
        // The resource text is used as a format pattern, so its placeholders must match the
        // arguments given.
        return String.format(context.getText(id).toString(), object);
    }

    /**
     * @Description: 判断固定电话是否合格的正则表达式
     * @param mobile_view 视图控件
     * @return true 匹配 false空
     */
    public boolean isTel(EditText mobile_view) {
        boolean result = false;
        value = mobile_view.getText().toString().trim();
        if (value.length() == 0) {
            showError(mobile_view, "座机号不能为空");
        } else {
            if (!isTel(value)) {

                showError(mobile_view, "请填写正确的座机号");
            } else
                result = true;
        }
        return result;
    }

    /**
     * @Desc: 列表变成字符串
     * @param list
     * @return
     */
    public static String listToString(List<String> list) {
        // Every item is followed by a comma, the last one included: ["a","b"] gives "a,b,", and an
        // empty list gives an empty string.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            stringBuffer.append(list.get(i));
            stringBuffer.append(",");
        }
        return stringBuffer.toString();
    }

    /**
     * 检查手机号码
     * @param strMobile 移动电话
     * @return TRUE 符合 FALSE 错误
     */
    public boolean isMobile(String strMobile) {
        // Eleven digits: 13x, 15x except 154, or 14x, 17x or 18x, then eight more. The class
        // [^4,\D] excludes 4, the comma and any non-digit. Example: 13812345678 matches and
        // 15412345678 does not.
        String strPattern = "^((13[0-9])|(15[^4,\\D])|(1[478][0-9]))\\d{8}$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strMobile);
        return m.matches();
    }

    /**
     * 电话 boolean.
     * @param strMobile 电话
     * @return TRUE 符合 FALSE 错误
     */
    public boolean isTel(String strMobile) {
        // An optional area code of 0 plus two or three digits and a dash, then a local number of
        // seven or eight digits starting 2–9 (the group may repeat), then an optional dash and one
        // to four extension digits. Example: 010-62345678-12 matches, while 010-12345678 fails
        // because its local part starts with 1.
        String strPattern = "^(0[0-9]{2,3}-)?([2-9][0-9]{6,7})+(-[0-9]{1,4})?$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strMobile);
        return m.matches();
    }

    /**
     * @Description: 检查邮箱合法性
     * @param strEmail 邮箱内容
     * @return true 合法;false 不合法
     */
    public boolean isEmail(String strEmail) {
        String str = "^([-_]?[a-zA-Z0-9]+([-_][a-zA-Z0-9]+)*)?@[-_]?[a-zA-Z0-9]+([-_][a-zA-Z0-9]+)*[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    /**
     * 将字符串转为时间类型格式为yyyy-MM-dd HH:mm:ss.
     * @param strDate 时间
     * @return Date
     */
    public static Date strToDateLong(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        // Parsing starts at index 0 and stops after the seconds field. On text that does not fit,
        // this form of parse returns null instead of throwing, so callers must handle null.
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }

    /**
     * 对用户名的校验 长度不能小于2位和不能大于30位.
     * @param user_view 视图控件
     * @return BOOL true 通过校验 false不通过校验
     */
    public boolean isUser(EditText user_view) {
        boolean result = false;
        value = user_view.getText().toString().trim();
        if (value.length() == 0) {
            showError(user_view, "用户名不能为空");
        } else {

            // Length is checked before the pattern, so the last message is reached only by text of
            // valid length that holds characters isName rejects.
            if (value.length() < 2) {
                showError(user_view, "用户名不能小于2位");
            } else if (value.length() > 30) {
                showError(user_view, "用户名不能大于30位");
            } else if (!isName(value)) {
                showError(user_view, "格式不正确,用户名不能小于2位且不能大于30位");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 用户名,用户映射,以及其他可能用用户名形式的关键字匹配.
     * @param name 用户名
     * @return TRUE 符合 FALSE 不符
     */
    public static boolean isName(String name) {

        String strPattern = "[[\u4e00-\u9fa5]\\w]{2,30}";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(name);
        return m.matches();
    }

    /**
     * 校验字符串是否为 空
     * @param content 校验内容
     * @return true 不为空false 为空
     */
    public static boolean isNull(String content) {
        // True when the text has a non-whitespace character; null, empty and blank input all give
        // false.
        return !(content == null || "".equals(content.trim()));
    }

    /**
     * 校验非空很、一般用于可不填项
     * @param mobile_view 视图控件
     * @param isCheck 是否检验
     * @return BOOL true 通过校验 false不通过校验
     */
    public boolean isNull(EditText mobile_view, int isCheck) {
        boolean flag = true;
        value = mobile_view.getText().toString().trim();
        if (value.length() == 0) {
            // Empty text fails only when isCheck is 1; any other value makes the field optional.
            if (isCheck == 1) {
                showError(mobile_view, "联系人不能为空");
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 是否是数字
     * @param et 视图控件
     * @param number 最小值
     * @param flag 显示错误信息
     * @return true 完整;false 不完整
     */
    public boolean isNumberDecimal(EditText et, int number, String flag) {
        boolean result = false;
        String content = et.getText().toString().trim();
        if (content == null || "".equals(content)) {
            showError(et, "数值不能为空...");
        } else {
            int content_Integer;
            try {
                // Only whole integers within int range pass, so "1.5" reports a format error.
                // Example: "5" with number 10 shows flag and returns false, while "10" returns
                // true.
                content_Integer = Integer.parseInt(content);
            } catch (NumberFormatException e) {
                showError(et, "数值格式不正确...");
                return false;
            }
            if (content_Integer < number) {
                showError(et, flag);
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 金额判断
     * @param et 控件对象
     * @param flag 为空时的提示信息
     * @return boolean
     */
    public boolean isNumberDouble(EditText et, String flag) {
        boolean result = false;
        // Unlike the other validators this text is not trimmed, so leading or trailing spaces fail
        // the money pattern.
        String content = et.getText().toString();
        if (content == null || "".equals(content)) {
            showError(et, flag);
        } else {

            if (!isNumeric_Money(content)) {
                showError(et, "数值格式不正确...");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 判断是否是金额
     * @param str str
     * @return boolean
     */
    public static boolean isNumeric_Money(String str) {

        // The integer part is 0 or one to ten digits not starting with 0, with an optional one or
        // two decimal places: 0.5 and 12.34 pass, while 012, .5 and 1.234 fail.
        Pattern pattern = Pattern.compile("^(([1-9]\\d{0,9})|0)(\\.\\d{1,2})?$");//以1-9开头为非0开头，其他为小数点开头
        boolean flag = pattern.matcher(str).matches();
        return flag;
    }

    /**
     * 校验非空
     * @param mobile_view 视图控件
     * @param info_msg 提示信息
     * @return BOOL true 通过校验 false不通过校验
     */
    public boolean isNull(EditText mobile_view, String info_msg) {
        boolean result = false;
        value = mobile_view.getText().toString().trim();
        if (value.length() == 0) {
            showError(mobile_view, info_msg);
        } else
            result = true;
        return result;
    }

    /**
     * 文本框是否为空
     * @param input_view 视图包括TextView及其子类
     * @param vErrorMsg 提示信息
     * @return boolean
     */
    public boolean isNull(TextView input_view, String vErrorMsg) {
        boolean result = true;
        value = input_view.getText().toString().trim();
        if (value.length() < 1) {
            showError(input_view, vErrorMsg);
            result = false;
        }
        return result;
    }

    /**
     * 文本框是否为空
     * @param input_view 视图包括TextView及其子类
     * @param vMsgId 提示信息资源id
     * @return boolean
     */
    public boolean isNull(TextView input_view, int vMsgId) {
        boolean result = true;
        value = input_view.getText().toString().trim();
        if (value.length() < 1) {
            showError(input_view, vMsgId);
            result = false;
        }
        return result;
    }

    /**
     * 判断两次输入的密码是否一致.
     * @param pass1_view 密码1
     * @param pass2_view 密码2
     * @return TRUE 符合 FALSE 不符
     */
    public boolean isPassWordCheck(EditText pass1_view, EditText pass2_view) {
        boolean result = false;
        //校验新密码和确认密码是否一致
        if (!pass1_view.getText().toString().trim().equals(pass2_view.getText().toString().trim())) {
            showError(pass2_view, "两次密码不一致");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 显示错误信息.
     * @param view 视图对象
     * @param value 提示消息
     */
    private void showError(TextView view, int value) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // On API level 9 (GINGERBREAD) or lower the field is focused but no toast is shown.
        if (getSDKVersion() > Build.VERSION_CODES.GINGERBREAD) {
            Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示错误信息.
     * @param view 视图对象
     * @param value 提示消息
     */
    private void showError(TextView view, String value) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Same version gate as the resource-id overload above.
        if (getSDKVersion() > Build.VERSION_CODES.GINGERBREAD) {
            Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取HTML格式的资源，包括的参数.
     * @param context 上下文环境
     * @param id 资源id
     * @param object 包含字符串
     * @return 格式化HTML
     */
    public static Spanned getStringToHtml(Context context, int id, Object... object) {
        // The resource text is formatted first and the result is parsed as HTML, so the arguments
        // may carry markup.
        return Html.fromHtml(String.format(context.getText(id).toString(), object));
    }

    /**
     * 获取HTML格式的资源.
     * @param context 上下文环境
     * @param id 资源id
     * @return 格式化HTML
     */
    public static Spanned getStringToHtml(Context context, int id) {
        return Html.fromHtml(context.getText(id).toString());
    }

    /**
     * 将HTML文本转为格式化文本
     * @param context 上下文环境
     * @param id HTML文本
     * @return 格式化HTML
     */
    public static Spanned getStringToHtml(Context context, String id) {
        // The id parameter is the HTML text itself, not a resource id.
        return Html.fromHtml(id);
    }

    /**
     * 获取当前日期时间.
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getCruernTime() {
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = formatter.format(new java.util.Date());
        return time;
    }

    /**
     * 获取当前日期.
     * @return yyyy-MM-dd
     */
    public static String getCruernDay() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String time = formatter.format(new java.util.Date());
        return time;
    }

    /**
     * 设置标题文字并显示控件
     * @param titleView 控件
     * @param strTitle title
     */
    public static void setTtitle(TextView titleView, String strTitle) {
        titleView.setText(strTitle);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题文字并显示控件
     * @param titleView 控件
     * @param strTitle title
     */
    public static void setTtitle(TextView titleView, int strTitle) {
        titleView.setText(strTitle);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * 获取输入框去除首尾空格后的内容
     * @param editText 控件
     * @return String
     */
    public static String getEditTextValue(EditText editText) {
        return editText.getText().toString().trim();
    }


    /**
     * 获取SDK
     *
     * @return
     */
    public static int getSDKVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }
    
    
    /**
     * 创建桌面快捷图标
     * 
     * @param context
     */
    public static void addShortcut(Context context) {
        // The broadcast is skipped when a shortcut titled with the app name is already in the
        // launcher favorites.
        if (!hasShortCut(context)) {
            Intent addShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
            Intent i = new Intent(context, SplashActivity.class);
            i.setAction(Intent.ACTION_MAIN);
             i.addCategory(Intent.CATEGORY_LAUNCHER);
            // The flags make the shortcut start SplashActivity in its own task, resetting that
            // task if needed, as a normal launcher entry does.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            addShortcut.putExtra("duplicate", false);// 不许许重复创建
            addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);
            Parcelable ico = Intent.ShortcutIconResource.fromContext(context,com.cysavan.modenapp.yimeier.w.R.drawable.ic_launcher);
            addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, ico);
            context.sendBroadcast(addShortcut);
        }
    }

    /**
     * 获取Android sdk api level
     */
    public static float SDKVersion() {
        // Build.VERSION.SDK is the API level as a string, for example "8", parsed here to a float
        // for comparison.
        return Float.parseFloat(android.os.Build.VERSION.SDK);
    }

    /**
     * 查询桌面启动器中是否已有本应用的快捷方式
     */
    public static boolean hasShortCut(Context context) {
        String url;

        // Below API level 8 the favorites table is read from the older launcher provider,
        // otherwise from launcher2.
        if (SDKVersion() < 8.0f) {
            url = "content://com.android.launcher.settings/favorites";
        } else {
            url = "content://com.android.launcher2.settings/favorites";
        }

        final ContentResolver resolver = context.getContentResolver();
        // Matches rows whose title equals the app name; a null cursor counts as no shortcut.
        final Cursor cursor = resolver.query(Uri.parse(url), null, "title=?", new String[] { context.getString(R.string.app_name) }, null);
        boolean result = false;

        if (cursor != null) {
            // moveToFirst is true only when at least one row matched, and the cursor is closed
            // before returning.
            result = cursor.moveToFirst();
            cursor.close();
        }

        return result;
    }
}
