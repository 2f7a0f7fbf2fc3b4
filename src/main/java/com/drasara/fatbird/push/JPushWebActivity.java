package com.drasara.fatbird.push;

import com.drasara.fatbird.app.BaseActivity;

/**
 * <p></p>
 * <p>自定义极光推送的消息之后点击时候需要打开WebActivity</p>
 * <b>打开web类</b><p></p>
  */
public class JPushWebActivity extends BaseActivity {

}
