/*
 * Pairs a stat and name with an integer classUsed value, serialized to JSON via Play.
 */
package controllers.mapSituation

import ai.x.play.json.Jsonx
import ai.x.play.json.Encoders._
import play.api.libs.json._

case class FrequencyStat (
  stat : String,
  name : String,
  classUsed : Int
)
object FrequencyStat {
  /**
   * Keys come from field names, so renaming a field changes the JSON.
   */
  implicit val format : Format[FrequencyStat] = Jsonx.formatCaseClass[FrequencyStat]
}
