/*
 * Lets the user turn typed text into speech by downloading an MP3 from an HTTP service, play it
 * locally, and push it to a device in 200-byte chunks. A successful synthesis sets filePath and
 * compound_completed, and both playback and sending wait for that flag. Sending starts with a
 * storage reset command. Device replies arrive as Mp3FileTransEvent through EventBus, and a
 * successful reset starts the chunk stream at index 0. Each positive ack advances index and has
 * timeHandler send the next chunk 100 ms later. A 10-minute timer, a send failure or a negative
 * ack closes the progress dialog and ends the transfer.
 */
package com.dornera.speechbroadcast.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.clj.fastble.exception.BleException;
import com.dornera.speechbroadcast.R;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.ConnectCodeUtil;
import com.dornera.utils.OkUtils;
import com.dornera.utils.SpUtils;
import com.dornera.utils.ToastUtils;
import com.dornera.utils.datatransutil.DataSendCallBack;
import com.dornera.utils.datatransutil.DataTransmissionManager;
import com.dornera.utils.view.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 创建语音文件页面
 */
public class CreateVoiceFileActivity extends AppCompatActivity {
    protected Dialog loadingDialog;
    private TextView tv_value_speed;
    private AppCompatSeekBar seekbar_speed;
    private ImageView img_back;
    private EditText tts_text;
    private Button tts_compound, tts_send, btn_tts_play;
    /**
     * Set true only in downSuccess; until then the send and play buttons do nothing.
     */
    private boolean compound_completed = false;
    MediaPlayer player;
    private String filePath;
    /**
     * Built once in onCreate and reused; whether it is showing decides if a queued next-chunk
     * message still sends.
     */
    private ProgressDialog trProgressDialog;
    /**
     * Total MP3 byte count, sent with every chunk and used as the progress maximum.
     */
    int sourceLength;
    /**
     * Count of chunks the device has acknowledged, which is also the position of the next chunk to
     * send.
     */
    private int index = 0;
    /**
     * 音频数据分包
     */
    private List<byte[]> result = new ArrayList<>();
    /**
     * 结束超时及发送下一包
     */
    protected Handler timeHandler = new Handler(message -> {
        // Message 1 is the 10-minute transfer timeout. Message 101 sends the chunk at index.
        if (message.what == 1) {
            closeDialogt();
        } else if (message.what == 101) {
            // After a timeout or failure the dialog is dismissed, so a queued 101 sends nothing
            // and the transfer stops there.
            if (trProgressDialog.isShowing()) {
                //index为已传输到的包数，result为分包后的数据
                sendAudioMp3File(BlueToothCodeUtil.mp3ShardingByte(result.get(index), sourceLength));
            }
        }
        // Returning false leaves the message unconsumed, so Handler.handleMessage is still called.
        return false;
    });

    protected void showDialog() {
        // A spinner is created only when none exists; closeDialog nulls the field so the next call
        // builds a fresh one.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(this, "s");
            loadingDialog.show();
        }
    }

    // 关闭转圈
    protected void closeDialog() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected void closeDialogt() {
        if (trProgressDialog == null) {
            return;
        }
        trProgressDialog.dismiss();
    }

    /**
     * 创建传输进度条
     */
    private void createTrProgressDialog() {
        trProgressDialog = new ProgressDialog(CreateVoiceFileActivity.this);
        trProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        trProgressDialog.setTitle("正在传输固件资源");
        trProgressDialog.setMessage("请稍候...");
        trProgressDialog.setProgress(0);
        trProgressDialog.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_create_voice_file);
        createTrProgressDialog();
        img_back = findViewById(R.id.img_back);
        tts_text = findViewById(R.id.tts_text);
        // Prefills the text saved by onBackPressed under the same key.
        tts_text.setText(SpUtils.getInstance(CreateVoiceFileActivity.this).getString(CreateVoiceFileActivity.this, "speech_content", ""));
        tv_value_speed = findViewById(R.id.tv_value_speed);
        seekbar_speed = findViewById(R.id.seekbar_speed);
        tts_compound = findViewById(R.id.tts_compound);
        tts_send = findViewById(R.id.tts_send);
        btn_tts_play = findViewById(R.id.btn_tts_play);
        img_back.setOnClickListener(view -> onBackPressed());
        // The seek bar progress is shifted by 10, so progress 10 shows rate 0 and progress 0 shows
        // -10. The request reads this label as its rate parameter.
        tv_value_speed.setText(String.valueOf(seekbar_speed.getProgress() - 10));
        seekbar_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                tv_value_speed.setText(String.valueOf(i - 10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        tts_compound.setOnClickListener(view -> {
            //文字内容为空时不进行合成
            if (TextUtils.isEmpty(tts_text.getText().toString().trim())) {
                ToastUtils.showToastWarningWithIcon(CreateVoiceFileActivity.this, "文字内容不能为空");
                return;
            }
            showDialog();
            // The text is trimmed and URI-encoded so spaces and non-ASCII characters survive in
            // the query string.
            OkUtils.getInstance().downMP3File(CreateVoiceFileActivity.this, "http://tts.speech-service.example/api/tts/getfile?rate=" + tv_value_speed.getText().toString().trim() + "&text=" + Uri.encode(tts_text.getText().toString().trim()), new OkUtils.DownLoadMP3Listener() {
                @Override
                public void downFail(String error) {
                    // The download listener may run off the main thread, so dialog and toast work
                    // is posted to the UI thread.
                    runOnUiThread(() -> {
                        //Tips : create Toast in the main thread
                        closeDialog();
                        ToastUtils.showToastWarningWithIcon(CreateVoiceFileActivity.this, error);
                    });
                }

                @Override
                public void downSuccess(String path) {
                    runOnUiThread(() -> {
                        closeDialog();
                        compound_completed = true;
                        filePath = path;
                        ToastUtils.showToastSuccessWithIcon(CreateVoiceFileActivity.this, "语音合成结束");
                    });
                }
            });
        });
        tts_send.setOnClickListener(view -> {
            if (compound_completed) {
                //sendBytes为声音数据
                byte[] sendBytes = fileToBytes(new File(filePath));
                sourceLength = sendBytes.length;
                Log.i("sendBytes", "size:" + sendBytes.length);
                Log.i("sendBytes", "content   " + CodeUtils.getHexString(sendBytes));
                //根据音频文件大小，根据每包的字节大小（200）进行分包
                result.clear();
                // Example: a 450-byte file gives chunks of 200, 200 and 50 bytes. The last chunk
                // is shorter, not padded.
                for (int start = 0; start < sendBytes.length; start += 200) {
                    int end = Math.min(start + 200, sendBytes.length);
                    int chunkSize = end - start;
                    byte[] chunk = new byte[chunkSize];
                    System.arraycopy(sendBytes, start, chunk, 0, chunkSize);
                    result.add(chunk);
                }
                // An empty file yields no chunks, so neither the timeout nor the reset command is
                // sent.
                if (result.size() > 0) {
                    //10分钟定时结束发送
                    timeHandler.sendEmptyMessageDelayed(1, 600000);
                    //先发送存储空间复位指令
                    sendAudioMp3File(BlueToothCodeUtil.restoreToByte());
                }
            }
        });
        btn_tts_play.setOnClickListener(view -> {
            if (compound_completed) {
                try {
                    if (player == null) {
                        player = new MediaPlayer();
                        player.setOnPreparedListener(mediaPlayer -> {
                            //准备完成后开始播放
                            player.start();
                        });
                        player.setOnCompletionListener(mediaPlayer -> {
                            //播放结束回调
                            player.stop();
                        });
                    }
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    // setDataSource is only valid in the idle state, and reset returns the player
                    // there whether it was stopped, completed or never used.
                    player.reset();
                    //设置数据源并异步准备
                    player.setDataSource(filePath);
                    // Preparation is asynchronous; playback starts in the onPrepared listener set
                    // above.
                    player.prepareAsync();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Reads the whole file in 1024-byte blocks and returns its bytes, or null if an IOException
     * occurs while reading.
     */
    public byte[] fileToBytes(File file) {
        FileInputStream fis = null;
        byte[] buf = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            buf = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
                fis.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return buf;
    }

    private void sendAudioMp3File(byte[] data) {
        // Every frame goes through the same channel manager with the MQTT remote flag from
        // SpeechMainTabActivity. Progress comes from device notifications, not from this callback.
        DataTransmissionManager.getInstance().sendDataToChannel(SpeechMainTabActivity.mqttRemote, false, data, new DataSendCallBack() {
            @Override
            public void sendDataSuccess(boolean isMqtt, int current, int total, byte[] justWrite, IMqttToken asyncActionToken) {
                // Only BLE writes longer than 240 bytes are logged, as 205 bytes starting at
                // offset 16.
                if (!isMqtt && justWrite.length > 240) {
                    byte[] sendData = new byte[210];
                    System.arraycopy(justWrite, 16, sendData, 0, 205);
                    Log.i("total", "--->" + CodeUtils.getHexString(sendData, " "));
                }
            }

            @Override
            public void sendDataFailure(boolean isMqtt, BleException exception, IMqttToken asyncActionToken, Throwable throwable) {
                // Any send failure drops the spinner and the progress dialog, but the warning
                // appears only when isMqtt is false.
                closeDialog();
                timeHandler.removeMessages(1);
                closeDialogt();
                if (!isMqtt) {
                    ToastUtils.showToastWarningWithIcon(CreateVoiceFileActivity.this, getString(com.dornera.utils.R.string.command_delivery_failure));
                    Log.i("exception", "--->" + exception.getDescription());
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCharacteristicChanged(Mp3FileTransEvent event) {
        byte[] value = event.getData();
        Log.i("onCharacteristicChanged", "notify value: " + CodeUtils.getHexString(value, " "));
        // Frames that fail the CRC check are dropped with a warning and change no transfer state.
        if (!ConnectCodeUtil.crcVerify(value)) {
            ToastUtils.showToastWarningWithIcon(CreateVoiceFileActivity.this, getString(com.dornera.utils.R.string.data_check_failure));
            return;
        }
        // Bytes 11 and 12 hold the command code: 0x30 0x07 replies to the storage reset, and 0x30
        // 0x10 acknowledges a chunk.
        if (value.length > 13 && value[11] == 0x30 && value[12] == 0x07) {
            // Success needs byte 13 to be 0x01 and the frame to be longer than 18 bytes; anything
            // else counts as a failed reset.
            if (value.length > 18 && value[13] == 0x01) {
                ToastUtils.showToastSuccessWithIcon(CreateVoiceFileActivity.this, "存储空间复位成功");
                //先定义dialog视图，进行传输有变化时进行更新
                trProgressDialog.setProgress(0);
                trProgressDialog.setMax(sourceLength);
                trProgressDialog.show();
                // Resetting index here lets a new send restart from the first chunk.
                index = 0;
                //收到存储空间复位成功，再执行发送数据工作
                sendAudioMp3File(BlueToothCodeUtil.mp3ShardingByte(result.get(0), sourceLength));
            } else {
                ToastUtils.showToastWarningWithIcon(CreateVoiceFileActivity.this, "存储空间复位失败");
            }
        } else if (value.length > 13 && value[11] == 0x30 && value[12] == 0x10) {
            // Any chunk ack cancels a pending next-chunk message, so at most one is queued at a
            // time.
            timeHandler.removeMessages(101);
            if (value[13] == 0x01) {
                ++index;
                // Progress is clamped because the last chunk may be short. With 450 bytes, acks
                // give 200, 400, then min(600, 450) = 450.
                trProgressDialog.setProgress(Math.min(index * 200, sourceLength));
                // When index reaches the chunk count, every chunk has been acknowledged, so the
                // timeout is cancelled and the dialog closes.
                if (index == result.size()) {
                    timeHandler.removeMessages(1);
                    closeDialogt();
                    ToastUtils.showToastSuccessWithIcon(CreateVoiceFileActivity.this, "文件传输完成");
                } else if (index < result.size()) {
                    // The next chunk is sent 100 ms after the ack, through message 101.
                    timeHandler.sendEmptyMessageDelayed(101, 100);
                }
            } else {
                timeHandler.removeMessages(1);
                closeDialogt();
                ToastUtils.showToastWarningWithIcon(CreateVoiceFileActivity.this, "传输中断！！！");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Saves the trimmed text so onCreate can restore it next time.
        SpUtils.getInstance(CreateVoiceFileActivity.this).put("speech_content", TextUtils.isEmpty(tts_text.getText().toString().trim()) ? "" : tts_text.getText().toString().trim());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops notification events from reaching this finished activity.
        EventBus.getDefault().unregister(this);
        if (player != null) {
            player.release();
        }
        if (timeHandler != null) {
            timeHandler.removeMessages(1);
            timeHandler.removeMessages(101);
            // Drops any pending timeout or next-chunk message so neither fires after the activity
            // is destroyed.
            timeHandler.removeCallbacksAndMessages(null);
        }
    }
}
