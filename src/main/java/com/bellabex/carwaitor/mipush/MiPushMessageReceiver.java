/*
 * Handles callbacks from the Xiaomi push SDK by writing each registration result, command result
 * and incoming message to a log4j logger. Command results are told apart first by the command
 * string and then by whether the result code is zero. Pass-through messages also ask the shared
 * Notifier to raise an announcement. No state is kept between callbacks.
 */
package com.bellabex.carwaitor.mipush;

import android.content.Context;

import com.bellabex.carwaitor.application.CarWaitorApplication;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.elderen.client.Notifier;
import org.apache.log4j.Logger;

/**
 * Receptor de mensajes de MiPush: registra en el log los resultados de registro,
 * alias y demás comandos, y los mensajes recibidos.
 */
public class MiPushMessageReceiver extends PushMessageReceiver {
    public static final String TAG = "MiPushMessageReceiver";

    /**
     * The logger is named after the application class, so these entries go under that category
     * rather than under this receiver.
     */
    private static final Logger logger = Logger.getLogger(CarWaitorApplication.class);

    /**
     * 该方法会在获取到push服务器返回的注册结果时回调
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        logger.info("onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        if ("register".equals(command)) {
            // A result code of 0 counts as success. Any other value is logged only as a failure,
            // beyond the full message already logged above.
            if (message.getResultCode() == 0L) {
                logger.info("小米push服务注册成功");
            } else {
                logger.info("小米push服务注册失败");
            }
        } else {
            // Reached when this callback carries any command other than register.
            logger.info("小米push服务注册返回类型异常");
        }

    }

    /**
     * 透传消息的回调 透传消息是只作为支持收的消息，
     * 不会在通知中提示用户，会在这里回调
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        logger.info("收到push消息，title:" + message.getTitle());
        logger.info( "收到push消息，description:" + message.getDescription());
        logger.info("收到push消息，content:" + message.getContent());
        // The title, description and content are only logged; the announcement call receives none
        // of them.
        Notifier.getInstance().notifyAnnouncement();

    }

    /**
     * 在获取到push服务器返回的命令执行结果时回调
     */

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        logger.info("onCommandResult is called. " + message.toString());

        String command = message.getCommand();

        // Only register, set-alias and unset-alias get separate success and failure logs. Every
        // other command, known or not, writes the same line.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                logger.info("注册命令返回成功");
            } else {
                logger.info("注册命令返回失败");
            }
        } else if ("set-alias".equals(command)) {
            //别名处理

            if (message.getResultCode() == 0L) {
                logger.info("别名命令返回成功");
            } else {
                logger.info("别名命令返回失败");
            }

        } else if ("unset-alias".equals(command)) {

            if (message.getResultCode() == 0L) {
                logger.info("取消别名命令返回成功");
            } else {
                logger.info("取消别名命令返回失败");
            }

        } else if ("set-account".equals(command)) {
            // Account, topic and accept-time commands are logged and otherwise ignored.
            logger.info("暂时非关注类型消息");

        } else if ("unset-account".equals(command)) {
            logger.info("暂时非关注类型消息");

        } else if ("subscribe-topic".equals(command)) {
            logger.info("暂时非关注类型消息");

        } else if ("unsubscibe-topic".equals(command)) {
            logger.info("暂时非关注类型消息");

        } else if ("accept-time".equals(command)) {
            logger.info("暂时非关注类型消息");

        } else {
            logger.info("暂时非关注类型消息");
        }
    }

    /**
     * 通知栏消息点击的回调
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // Both notification callbacks only log; the clicked or arrived message itself is never
        // read.
        logger.info("点击push通知栏消息");
    }

    /**
     * 通知栏消息到达的回调
     * <p/>
     * 用户收到push通知信息且未点击状态栏时触发
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        logger.info("接收到push通知栏消息");
    }

}
