/*
 * Runnable that passes a ChatImageTask's message to the chat manager's asynchronous fetch when
 * run.
 */
package app.chat.media;

import com.easemob.chat.EMChatManager;

class FetchMessageTask implements Runnable {
    final ChatImageTask task;

    FetchMessageTask(ChatImageTask chatImageTask) {
        task = chatImageTask;
    }

    @Override
    public void run() {
        EMChatManager.getInstance().asyncFetchMessage(task.message);
    }
}
