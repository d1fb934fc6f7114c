/*
 * Extends BaseMainActivity so that logout and exitGame, after the base behaviour, also send
 * Back_To_Title or Show_Exit_Game to the game with code 0.
 */
package com.bilibili.snake;

public class MainActivity extends BaseMainActivity {

    /**
     * 注销后通知unity 返回标题
     */
    @Override
    void logout() {
        super.logout();

        UnityAgent.SendMessageToUnity("Back_To_Title", 0, "");
    }

    @Override
    void exitGame() {
        super.exitGame();

        UnityAgent.SendMessageToUnity("Show_Exit_Game", 0, "");
    }
}
