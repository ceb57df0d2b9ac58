/*
 * Opens the big-image screen for a ChatImageTask's thumbnail. It passes the local file URI when
 * the full image exists and otherwise the remote path.
 */
package app.chat.media;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.almevia.im.at.ShowBigImage;

import java.io.File;

class ImageClickListener implements View.OnClickListener {

    final ChatImageTask task;

    ImageClickListener(ChatImageTask chatImageTask) {
        task = chatImageTask;
    }

    @Override
    public void onClick(View v) {
        // Without a thumbnail path, the click does nothing.
        if (task.thumbPath != null) {
            Intent intent = new Intent(task.activity, ShowBigImage.class);
            File file = new File(task.localPath);
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                intent.putExtra("uri", uri);
            } else {
                // The local full size pic does not exist yet.
                // ShowBigImage needs to download it from the server
                // first
                intent.putExtra("remotepath", task.remotePath);
            }
            if (task.message.getChatType() != EMMessage.ChatType.Chat) {
            }
            // A read receipt goes out only for an unacked received one-to-one message. isAcked is
            // set before the call, so a failing ack is only printed and is not retried on later
            // clicks.
            if (task.message != null && task.message.direct == EMMessage.Direct.RECEIVE && !task.message.isAcked && task.message.getChatType() != EMMessage.ChatType.GroupChat && task.message.getChatType() != EMMessage.ChatType.ChatRoom) {
                task.message.isAcked = true;
                try {
                    EMChatManager.getInstance().ackMessageRead(task.message.getFrom(), task.message.getMsgId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The screen starts whether or not the ack succeeded.
            task.activity.startActivity(intent);
        }
    }
}
