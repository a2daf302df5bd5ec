/*
 * Tests station links filtered by a user's station rights, link creation and deletion, contributor
 * and accessibility links, and the events of linked stations. Fixture rows are deleted and
 * reinserted at the start of the test. The local links helper always sends the same user, station,
 * type and module, with only lightMode varying.
 */
package controllers

import testkit.TestApp._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json.Json.parse
import play.api.libs.json.JsValue

class StationLinkControllerTest {
  private val controller = get[StationLinkController]

  @Test def linksByAccessRightsAndLinkedData(): Unit = {
    sql("delete from lien_stations where idstation in ('951','952','961','981')", "delete from utilisateurs_stations where login = 'u951'",
      "insert into lien_stations values ('951',3,'952',3,'x'), ('951',3,'953',3,null), ('951',3,'954',1,null), ('951',3,'955',4,null), ('952',3,'956',4,null), ('981',1,'983',4,null), ('981',1,'982',3,null)",
      "insert into utilisateurs_stations values ('u951','952','QUALITO'), ('u951','955','HYDRO'), ('u951','956','HYDRO')")
    def links(handler: JsValue => String, light: Boolean) =
      // Replies are compared as sets, so the order of links does not matter.
      call(handler, s"""{"user":"u951","code":"951","stationType":3,"module":"m","lightMode":$light}""").as[Set[JsValue]]
    // Station 951 links to 952 through 955, but u951 has rights only on 952 and 955, so 953 and
    // 954 are dropped. Light mode returns just the linked id and its type name.
    assertEquals(parse("""[{"stationLinkedId":952,"typeName":"quality"},{"stationLinkedId":955,"typeName":"hydrometry"}]""").as[Set[JsValue]],
      links(controller.getStationLink, true))
    // The deeper query also follows 952's link to 956, which u951 may see, giving three ids; here
    // they come back as strings.
    assertEquals(Set("952", "955", "956"), links(controller.getDeeperStationLink, false).map(l => (l \ "stationLinkedId").as[String]))
    // A message without user, stationType and module is refused with 400.
    assertEquals(parse("""{"error":400}"""), call(controller.getStationLink, """{"code":"951"}"""))
    sql("delete from contributeurs_stations where idstation = 971; delete from accessibilites_stations where idstation = 971",
      "delete from evenements_stations where codestation = 983; delete from evenements_qualito where codequalitometre = 982",
      "insert into contributeurs_stations values ('9',971,5,'owner'), ('8',971,6,null); insert into accessibilites_stations values ('9',971,1,null)",
      "insert into evenements_stations values (4,983,2,'M',null,'c'), (2,983,3,'M',null,null); insert into evenements_qualito values (982,1)")
    val link = """{"id":"961","stationType":3,"stationLinkedId":"962","stationLinkedType":1}"""
    assertEquals(parse("""{"update":0,"insert":1,"delete":0}"""), call(controller.addStationLink, link))
    // Deleting the link just added removes exactly that row.
    assertEquals(parse("""{"update":0,"insert":0,"delete":1}"""), call(controller.deleteStationLink, link))
    // Only rows of station type 9 are returned, so contributor 6, stored under type 8, is left
    // out.
    assertEquals(parse("""[{"idStation":971,"idContributor":5,"role":"owner"}]"""), call(controller.getAllContributorLinks, """{"stationType":9}"""))
    assertEquals(parse("""[{"idStation":971,"order":1}]"""), call(controller.getAllAccessiblitiesLinks, """{"stationType":9}"""))
    // Station 981 links to 983 as type 4 (hydrometry) and to 982 as type 3 (quality). The 983
    // event stored under type 2 is not returned, and every category key appears even when it is
    // empty.
    assertEquals(parse("""{"quality":[{"stationId":982,"id":1}],"piezometry":[],"hydrometry":[{"stationId":983,"id":2,"eventType":"M","comment":"c"}],"pluviometry":[],
      "installation":[],"productionUnit":[]}"""), call(controller.getLinkedStationEvents, """{"code":"981","stationType":1}"""))
  }
}
