/*
 * Creates, reads and updates a learning run of station 901 through the controller, reading back
 * the model, status, start date and end date.
 */
package controllers

import controllers.iaeau.IAEauLearningController
import testkit.TestApp._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.joda.time.DateTime
import play.api.libs.json.{JsArray, Json}

class IAEauLearningControllerTest {
  private val controller = get[IAEauLearningController]
  private val learning = """{"idStation": 901, "typeStation": 1, "apprentissageId": "A901", "dateDebut": 0, "statut": 5, "modele": "m"}"""
  /**
   * Takes the first learning row of station 901, type 1, and parses the date strings to
   * milliseconds so that they compare as numbers; a missing date becomes None.
   */
  private def read = {
    val row = call(controller.getLearning, """{"stationType": 1, "id": 901}""").as[JsArray].value.head
    def millis(field: String) = (row \ field).asOpt[String].map(DateTime.parse(_).getMillis)
    ((row \ "modele").as[String], (row \ "statut").as[Int], millis("dateDebut"), millis("dateFin"))
  }

  @Test def createReadUpdate(): Unit = {
    sql("delete from iaeau_apprentissage where idstation = 901")
    assertEquals(Json.obj("insert" -> 1), call(controller.createLearning, learning))
    val (_, status, start, _) = read
    // Create ignores the given statut 5 and dateDebut 0: the row starts with status 0 and a start
    // time within the last minute.
    assertTrue(status == 0 && start.get > System.currentTimeMillis() - 60000)
    assertEquals(Json.obj("update" -> 1), call(controller.updateLearning, learning.replace("\"m\"", "\"n\", \"dateFin\": 1000")))
    assertEquals(("n", 5, Some(0), Some(1000)), read)
    call(controller.updateLearning, learning)
    // An update without dateFin clears the end date set before.
    assertEquals(("m", 5, Some(0), None), read)
    // An unknown apprentissageId updates no row.
    assertEquals(Json.obj("update" -> 0), call(controller.updateLearning, learning.replace("A901", "A902")))
    assertEquals(Json.obj("error" -> 400), call(controller.getLearning, "{}"))
  }
}
