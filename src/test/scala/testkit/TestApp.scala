package testkit

import play.api.Application
import play.api.db.Database
import play.api.inject.guice.GuiceApplicationBuilder
import play.api.libs.json.{JsValue, Json}

import scala.reflect.ClassTag

/**
 * The application built as the service builds it, over the test database that .ci/run prepares.
 */
object TestApp {
  lazy val app: Application = new GuiceApplicationBuilder().build()

  def get[T: ClassTag]: T = app.injector.instanceOf[T]

  def sql(statements: String*): Unit = get[Database].withConnection { c =>
    statements.foreach(c.createStatement().execute(_))
  }

  /** Calls a handler with a JSON message and parses its reply. */
  def call(handler: JsValue => String, message: String): JsValue = Json.parse(handler(Json.parse(message)))
}
