/*
 * Base class that binds fields annotated with @AbIocView to views and click handlers each time
 * setContentView(int) is called. Handlers are looked up by name through reflection at click time,
 * so a misspelled name only logs a warning when tapped. It also offers shortcuts for starting
 * activities with string extras and for showing short toasts.
 */
package com.zenralix.yykaoo;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ab.view.ioc.AbIocView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 所有界面的基类：setContentView 之后按 @AbIocView 注入控件和点击方法，另有打开界面和提示的便捷方法。
 * 界面自己调用 BaseApplication.getInstance().add(this)，这里不登记。
 */
public class BaseActivity extends Activity {

	private static final String TAG = "BaseActivity";

	@Override
	public void setContentView(int layoutResID) {
		// Injection needs the inflated layout, so it runs right after the super call; the other
		// setContentView overloads are not overridden and do not inject.
		super.setContentView(layoutResID);
		initIocView();
	}

	/**
	 * 注入具体类中声明的 @AbIocView 字段：id 对应 findViewById(id)；click 不为空时，点击调用具体类中同名的
	 * public 方法（参数为 View）。找不到的控件或类型不符的控件不注入，字段保持原值。
	 */
	private void initIocView() {
		// getDeclaredFields covers only the concrete subclass, not fields declared in BaseActivity
		// or other superclasses.
		for (Field field : getClass().getDeclaredFields()) {
			AbIocView ioc = field.getAnnotation(AbIocView.class);
			if (ioc == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				View view = findViewById(ioc.id());
				// isInstance also rejects a view of the wrong class, for example a TextView id on
				// an ImageView field.
				if (view == null || !field.getType().isInstance(view)) {
					Log.w(TAG, getClass().getSimpleName() + "." + field.getName() + ": no matching view");
					continue;
				}
				field.set(this, view);
				if (ioc.click().length() > 0) {
					view.setOnClickListener(new IocClickListener(ioc.click()));
				}
			} catch (IllegalAccessException e) {
				Log.w(TAG, field.getName(), e);
			}
		}
	}

	/** 点击时调用具体类中名为 methodName、参数为 View 的 public 方法 */
	private class IocClickListener implements View.OnClickListener {
		private final String methodName;

		IocClickListener(String methodName) {
			this.methodName = methodName;
		}

		@Override
		public void onClick(View v) {
			Method method;
			try {
				// getMethod finds only public methods, inherited ones included, which is why
				// handlers must be declared public.
				method = BaseActivity.this.getClass().getMethod(methodName, View.class);
			} catch (NoSuchMethodException e) {
				Log.w(TAG, "no public method " + methodName + "(View)");
				return;
			}
			try {
				method.invoke(BaseActivity.this, v);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				// The handler's own unchecked exception or Error is rethrown as is, so a crash
				// shows the real cause rather than the reflection wrapper.
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new IllegalStateException(cause);
			}
		}
	}

	/** 打开界面，不带参数 */
	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/** 打开界面，keys[i] 对应 values[i] 作为字符串参数 */
	public void startActivity(Class<?> cls, String[] keys, String[] values) {
		Intent intent = new Intent(this, cls);
		// keys drives the loop, and each value is paired with the key at the same index.
		for (int i = 0; i < keys.length; i++) {
			intent.putExtra(keys[i], values[i]);
		}
		startActivity(intent);
	}

	/** 短提示 */
	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
