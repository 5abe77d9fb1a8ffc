/*
 * Supplies menu and button labels as constant string arrays, each holding four translations of one
 * label in a fixed order: English at index 0, traditional Chinese at 1, simplified Chinese at 2
 * and Japanese at 3. A label is picked by indexing with a language number, so every new array
 * needs all four entries in that same order.
 */
package com.torletec.iot.ehome;

public interface MenuText {
    String[] New = new String[]{"New", "新增", "新增", "新しいです"};
    String[] Edit = new String[]{"Edit", "修改", "修改", "修正します"};
    String[] Edit_PWD = new String[]{"Edit Password", "修改密碼", "修改密码", "アカウントを変更します"};
    String[] Refresh = new String[]{"Refresh", "更新資料", "更新数据", "データの更新"};
    String[] Back = new String[]{"Back", "回上頁", "回上页", "バック"};
    String[] Alarm_Disable_all = new String[]{"All alarm disable", "所有警示關閉", "所有警示关闭", "すべての警告を閉じます"};
    String[] Zone_Map = new String[]{"Zone Setting", "區域設定", "区域设定", "地域設定"};
    String[] Disable_all = new String[]{"All setting disable", "所有設定關閉", "所有设定关闭", "すべての設定を閉じます"};

    String[] Cancel = new String[]{"Cancel", "取消", "取消", "キャンセル"};
    String[] Save = new String[]{"Save", "儲存", "储存", "セーブ"};
    String[] Setting = new String[]{"Alarm Setting", "警示設定", "警示设定", "アラート設定"};

    String[] IPCam_RealTime = new String[]{"Live stream", "即時影像", "实时影像", "リアルタイム映像"};
    String[] IPCam_Playback = new String[]{"Playback List", "影像紀錄清單", "影像纪录清单", "映像記録リスト"};
}
