/*
 * Exercises several reference-data controllers: pluviometers, public stations and station
 * contacts, natures, station filters and monitored stations. Each test resets the rows it relies
 * on with sql, then calls handlers with JSON messages through call and checks the parsed replies.
 * The checks include the error objects sent back for an unknown code (404), a missing field (400)
 * or a failed contact creation (500).
 */
package controllers

import testkit.TestApp._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json.Json.parse
import play.api.libs.json.JsValue

class ReferencialControllerTest {
  /**
   * Reply expected from each handler below when a required field is missing from the message.
   */
  private val error400 = parse("""{"error":400}""")

  @Test def pluviometerPublicStationsAndContact(): Unit = {
    sql("delete from pluviometres where codepluviometre = 999", "insert into pluviometres (codepluviometre, identifiant, nom) values (999,'PL999','Rain')")
    val pluviometers = get[PluviometerController]
    assertEquals(parse("""{"id":"PL999","name":"Rain"}"""), call(pluviometers.getPluviometer, """{"code":"PL999"}"""))
    assertEquals(parse("""{"error":404}"""), call(pluviometers.getPluviometer, """{"code":"PL998"}"""))
    assertEquals(error400, call(pluviometers.getPluviometer, "{}"))
    val controller = get[ReferencialController]
    // The public station list reports the pluviometer's identifiant as codebss under the type
    // pluviometrie.
    assertTrue(call(controller.getPublicStation, "{}").as[Seq[JsValue]].contains(parse("""{"type":"pluviometrie","codebss":"PL999","name":"Rain"}""")))
    // A contact is inserted and station 999 is updated to point to it, hence one insert and one
    // update.
    assertEquals(parse("""{"update":1,"insert":1}"""), call(controller.createContactAndUpdateStationContact,
      """{"user":"u","id":999,"stationType":"pluviometry","contact":{"name":"C999"}}"""))
    // Without a stationType and contact the handler replies with error 500, not 400.
    assertEquals(parse("""{"error":500}"""), call(controller.createContactAndUpdateStationContact, """{"user":"u","id":999}"""))
  }

  @Test def naturesFiltersAndMonitoredStations(): Unit = {
    // Filter 999 belongs to the same user but the PIEZO module, so only 998 should match QUALITO
    // below.
    sql("delete from natures where code > 995", "insert into natures values (996,'Source','SRC')", "delete from filtres_stations where code > 996",
      "insert into filtres_stations values (998,'Mine','u998','QUALITO'), (999,'Other','u998','PIEZO')",
      "delete from qualitometres where codequalitometre = 993; delete from evenements_qualito where codequalitometre = 993",
      "delete from utilisateurs_stations where login = 'u993'; insert into qualitometres (codequalitometre) values (993)",
      "insert into evenements_qualito (codequalitometre, numero, type, datecloture) values (993,1,'S',null), (993,2,'S',now()), (993,3,'M',null)",
      "insert into utilisateurs_stations values ('u993','993','QUALITO')")
    val natures = get[NatureController]
    val nature = parse("""{"libelle":"Source","mnemo":"SRC","code":996}""")
    assertTrue(call(natures.getAll, "{}").as[Seq[JsValue]].contains(nature))
    assertEquals(nature, call(natures.getNature, """{"code":996}"""))
    assertEquals(parse("""{"error":404}"""), call(natures.getNature, """{"code":997}"""))
    assertEquals(error400, call(natures.getNature, "{}"))
    val filters = get[FilterStationController]
    assertEquals(parse("""[{"code":998,"name":"Mine"}]"""), call(filters.getFilters, """{"user":"u998","module":"QUALITO"}"""))
    assertEquals(error400, call(filters.getFilters, """{"user":"u998"}"""))
    val monitored = get[MonitoredStationsController]
    // Of station 993's events only number 1 is of type S and still open: event 2 is closed and
    // event 3 has type M.
    assertEquals(Seq(1), call(monitored.getMonitoredStations, """{"user":"u993"}""").as[Seq[JsValue]].map(e => (e \ "eventId").as[Int]))
    assertEquals(error400, call(monitored.getMonitoredStations, "{}"))
  }
}
