/*
 * Drives the piezometer controller through TestApp's call helper against the test database. The
 * tests cover a full life cycle of one piezometer, the list reads with their filters, altimetry
 * systems and landmarks, and contributor links with accessibilities. Rows use ids 901 to 904 or
 * code PZ1 and are cleared first, so reruns start alike. The utilisateurs_stations rows written by
 * allow decide which piezometers each user's reads return. Within each test, the steps rely on the
 * rows that earlier steps left.
 */
package controllers

import testkit.TestApp._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json.{JsArray, JsValue, Json}

class PiezometerControllerTest {
  private val controller = get[PiezometerController]
  private val error400 = Json.obj("error" -> 400)
  /**
   * Keeps only 901 and 902 from a list answer, in answer order, so other piezometers in the
   * database do not change the result.
   */
  private def ids(reply: JsValue): Seq[Int] = reply.as[JsArray].value.map(p => (p \ "id").as[Int]).filter(Set(901, 902))
  /** The user may see only these piezometers. */
  private def allow(user: String, ids: Int*): Unit = sql(s"delete from utilisateurs_stations where login = '$user'" +:
    ids.map(id => s"insert into utilisateurs_stations values ('$user', '$id', 'PIEZO')"): _*)
  /**
   * Counts the network links of a piezometer with a plain JDBC query, so the test can see what
   * updates and deletes did to piezometres_reseaux.
   */
  private def networks(id: Int): Int = get[play.api.db.Database].withConnection { c =>
    val r = c.createStatement().executeQuery(s"select count(*) from piezometres_reseaux where codepiezometre = $id"); r.next(); r.getInt(1)
  }

  @Test def createReadUpdateDelete(): Unit = {
    sql("delete from piezometres where codebss = 'PZ1'")
    // The rest of the test uses the id given back in the answer, not the 0 sent in the body.
    val id = (call(controller.createPiezometer, """{"piezometer": {"id": 0, "code": "PZ1", "name": "one"}, "networks": [5, 6]}""") \ "id").as[Int]
    // Two measure rows give the data delete below a known count of 2.
    sql(s"insert into piezometres_mesures values ($id), ($id)")
    allow("u", id)
    assertEquals(Some("one"), (call(controller.getPiezometer, """{"code": "PZ1"}""") \ "name").asOpt[String])
    assertEquals(Json.obj("update" -> 1), call(controller.updatePiezometer, s"""{"id": $id, "code": "PZ1", "name": "two", "watermass": "M"}"""))
    // Setting networks to [7] replaces the two networks given at creation, so one link remains.
    assertEquals(Json.obj("update" -> 1), call(controller.updatePiezometerLinks, s"""{"id": $id, "networks": [7]}"""))
    assertEquals(1, networks(id))
    assertEquals(Json.obj("update" -> 1), call(controller.updateContact, s"""{"user": "u", "id": $id, "contact": 3}"""))
    assertEquals(Json.obj("update" -> 1), call(controller.updateLocalisation, s"""{"id": $id, "x": 1.5, "y": 2, "projection": 4}"""))
    // The read shows every earlier update together: name and watermass, contact, and location.
    assertEquals(Json.obj("id" -> id, "code" -> "PZ1", "name" -> "two", "x" -> 1.5, "y" -> 2, "projection" -> 4, "contact" -> 3, "watermass" -> "M"),
      call(controller.getPiezometerWithId, s"""{"id": $id, "user": "u"}"""))
    // The data delete reports the two measure rows; deleting the piezometer in the next step also
    // removes its network link.
    assertEquals(Json.obj("delete" -> 2), call(controller.deletePiezometerData, s"""{"id": $id}"""))
    assertEquals(Json.obj("delete" -> 1), call(controller.deletePiezometer, s"""{"id": $id}"""))
    assertEquals(0, networks(id))
    // After the delete, reads by id and by code both answer 404.
    assertEquals(Json.obj("error" -> 404), call(controller.getPiezometerWithId, s"""{"id": $id, "user": "u"}"""))
    assertEquals(Json.obj("error" -> 404), call(controller.getPiezometer, """{"code": "PZ1"}"""))
    // Each listed action answers 400 to an empty body, since none of them gets its required
    // fields.
    Seq[JsValue => String](controller.getPiezometer, controller.getPiezometerWithId, controller.createPiezometer, controller.updatePiezometer,
      controller.deletePiezometer, controller.updateContact, controller.updateLocalisation).foreach(h => assertEquals(error400, call(h, "{}")))
  }

  @Test def lists(): Unit = {
    // 901 has coordinates and 902 has none; both are in watermass M1 but in different watersheds,
    // which the filters below tell apart.
    sql("delete from piezometres where codepiezometre in (901, 902)", """insert into piezometres (codepiezometre, codebss, nom, x, y, codebassinversant, codemasseeau)
      values (901, 'B901', 'Lac bleu', 1, 2, 'W1', 'M1'), (902, 'B902', 'Mont', null, null, 'W2', 'M1')""")
    allow("u", 901, 902)
    assertEquals(Seq(901, 902), ids(call(controller.getAllPiezometers, """{"user": "u"}""")))
    // BLEU finds Lac bleu, so the search ignores letter case.
    assertEquals(Seq(901), ids(call(controller.getAllPiezometers, """{"user": "u", "searchValue": "BLEU"}""")))
    // The id 5000, which has no piezometer, is simply left out.
    assertEquals(Seq(902), ids(call(controller.getPiezometersByIds, """{"ids": [902, 5000]}""")))
    assertEquals(Seq(902), ids(call(controller.getPiezometerByWaterShed, """{"watershed": "W2"}""")))
    assertEquals(Seq(901, 902), ids(call(controller.getPiezometerByWatermass, """{"code": "M1"}""")))
    assertEquals(Seq(901, 902), ids(call(controller.getPiezometerListSpecific, """{"user": "u", "module": "m"}""")))
    val features = (call(controller.getAllPiezometersWithGeoOutput, """{"user": "u", "module": "m"}""") \ "features").as[JsArray].value
      .filter(f => Set(901, 902)((f \ "properties" \ "id").as[Int]))
    // Only 901 gives a feature, with coordinates [1, 2]; 902, which has no x and y, gives none.
    assertEquals(Seq(Json.arr(1, 2)), features.map(f => (f \ "geometry" \ "coordinates").get))
    assertTrue(call(controller.getAllPiezometerCodes, "{}").as[Seq[String]].containsSlice(Seq("B901", "B902")))
    // The specific list needs a module as well as a user.
    assertEquals(error400, call(controller.getPiezometerListSpecific, """{"user": "u"}"""))
    // The reads keep to the piezometers that the user may see.
    allow("v", 902)
    assertEquals(Seq(902), ids(call(controller.getAllPiezometers, """{"user": "v"}""")))
    assertEquals(Seq(902), ids(call(controller.getPiezometerListSpecific, """{"user": "v", "module": "m"}""")))
    // v may see only 902, and 902 has no coordinates, so v's geo answer has no feature at all.
    assertEquals(Json.arr(), (call(controller.getAllPiezometersWithGeoOutput, """{"user": "v", "module": "m"}""") \ "features").get)
    assertEquals(Json.obj("error" -> 404), call(controller.getPiezometerWithId, """{"id": 901, "user": "v"}"""))
  }

  @Test def altimetrySystemsAndLandmarks(): Unit = {
    // Piezometer 903 gets one altimetry system with two null columns, and two landmarks, one of
    // them without a label.
    sql("delete from piezometres where codepiezometre = 903", "delete from piezometres_systemes_altimetriques where codepiezometre = 903",
      "delete from piezometres_reperes where codepiezometre = 903", "insert into piezometres (codepiezometre, codebss) values (903, 'B903')",
      "insert into piezometres_systemes_altimetriques values (903, null, null, 120.5, 2)",
      "insert into piezometres_reperes values (903, null, null, 0.8, 'top'), (903, null, null, 0.9, null)")
    // The two null columns of the system row do not appear in the answer.
    assertEquals(Json.arr(Json.obj("altitude" -> 120.5, "system" -> 2)), call(controller.getAltimetrySystem, """{"code": "B903"}"""))
    assertEquals(2, call(controller.getLandmark, """{"code": "B903"}""").as[JsArray].value.size)
    // An unknown code gives an empty array, not 404.
    assertEquals(Json.arr(), call(controller.getLandmark, """{"code": "none"}"""))
  }

  @Test def contributorsAndAccessibilities(): Unit = {
    sql("delete from accessibilites_stations where idstation = 904", "insert into accessibilites_stations values ('1', 904, 1, 'gate')")
    allow("u", 904)
    val link = """{"idStation": 904, "idContributor": 1, "role": "owner"}"""
    // Setting two equal links counts 2, and setting one link then counts 1; the later read holds
    // contributors 1 and 2 only, so each set replaces the list instead of adding to it.
    assertEquals(Json.obj("update" -> 2), call(controller.setAllContributorLinks, s"""{"links": [$link, $link]}"""))
    assertEquals(Json.obj("update" -> 1), call(controller.setAllContributorLinks, s"""{"links": [$link]}"""))
    // The replace changes only the first "1,", which is idContributor, so a second contributor, 2,
    // is created.
    assertEquals(Json.obj("insert" -> 1), call(controller.createContributorLinks, s"""{"links": [${link.replace("1,", "2,")}]}"""))
    assertEquals(Seq(1, 2), call(controller.getAllContributorLinks, """{"user": "u", "module": "m"}""").as[JsArray].value.map(l => (l \ "idContributor").as[Int]))
    // Counts 1: the existing order-1 row gets the description road, while order 9 matches no row.
    assertEquals(Json.obj("update" -> 1), call(controller.updateAccessibilities,
      """{"accessibilities": [{"idStation": 904, "order": 1, "description": "road"}, {"idStation": 904, "order": 9}]}"""))
    assertEquals(Json.obj("insert" -> 1), call(controller.createAccessibilities, """{"accessibilities": [{"idStation": 904, "order": 2}]}"""))
    assertEquals(Seq(Json.obj("idStation" -> 904, "order" -> 1, "description" -> "road"), Json.obj("idStation" -> 904, "order" -> 2)),
      call(controller.getAllAccessibilities, "{}").as[JsArray].value.filter(a => (a \ "idStation").as[Int] == 904))
    // A link without idContributor and role fails the read and answers 400.
    assertEquals(error400, call(controller.createContributorLinks, """{"links": [{"idStation": 904}]}"""))
  }
}
