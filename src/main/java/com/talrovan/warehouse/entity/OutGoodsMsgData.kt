/*
 * Holds an outbound-goods message: a record id, a canModify flag kept as a string, and a list of
 * transport entries. Every class here is Serializable, so the whole tree can go through Java
 * serialization. TransportListBean builds its own JSON text in toString rather than using a
 * serializer. Each value is escaped through JSONObject.quote with the enclosing quotes stripped,
 * so values containing quotes or backslashes still give valid JSON.
 */
package com.talrovan.warehouse.entity

import org.json.JSONObject
import java.io.Serializable

/**
 * The payload sits in data, and every field in the nested beans is a non-null String, so absent
 * values must still be supplied as strings.
 */
class OutGoodsMsgData(var data: DataBean) : BaseData(), Serializable{
    //id:"tete"
    //canModify: "true"
    //transportList: [{"id":"33", "pickupNum":"44", "idNum":"55","status": "77", "carNum":"66", "transDept":"88", "driver":"99", "note":"33", "mobile":"33"}]

    class DataBean(var id: String, var canModify: String, var transportList: List<TransportListBean>) :
        Serializable {
        //id:"033",
        //pickupNum:"44",
        //idNum:"533",
        //status:"770",
        //carNum:"607",
        //transDept:"880",
        //driver:"990",
        //note:"umer396",
        //mobile:"333"
        class TransportListBean(
            var id: String,
            var pickupNum: String,
            var idNum: String,
            var status: String,
            var carNum: String,
            var transDept: String,
            var driver: String,
            var note: String,
            var mobile: String,
            var outTimes: String = "99"
        ) : Serializable {

            /**
             * Key order is fixed, carNum first and outTimes last, whatever the declaration order;
             * outTimes is "99" unless set. For example, note = a"b comes out as "note":"a\"b".
             */
            override fun toString(): String {
                //{"carNum":"060","driver":"99","id":"33","idNum":"5","mobile":"333","note":"3","pickupNum":"4","status":"7","transDept":"88","outTimes":"99"}
                return "{\"carNum\":\"" + esc(carNum) + "\",\"driver\":\"" + esc(driver) + "\",\"id\":\"" + esc(id) + "\",\"idNum\":\"" + esc(idNum) + "\",\"mobile\":\"" +
                        esc(mobile) + "\",\"note\":\"" + esc(note) + "\",\"pickupNum\":\"" + esc(pickupNum) + "\",\"status\":\"" + esc(status) + "\",\"transDept\":\"" +
                        esc(transDept) + "\",\"outTimes\":\"" + esc(outTimes) +
                        "\"}"
            }

            /** The JSON string form of [s], without its enclosing quotes. */
            private fun esc(s: String): String = JSONObject.quote(s).let { it.substring(1, it.length - 1) }
        }
    }
}
