// Stand-in campus card photo service (photo host's getphoto.do), answering in the form xinzhongxin.RequestAvatarSignUtil reads.
package cn.garvidor.school.stub.server;

import static cn.garvidor.school.stub.server.CampusServer.fail;

/** 一卡通照片：待 RequestAvatarSignUtil 落地后按其签名与加密格式应答 */
final class CardPhoto {

    private CardPhoto() {
    }

    static Object answer(CampusStore store, CampusServer.Call c) {
        return fail(1, "not ready");
    }
}
