/*
 * Gathers a web client, event and qualitometer DAOs and a logger for ADES station work. Its one
 * method ignores the XML it is given and returns Left(InternalServerError).
 */
package controllers

import javax.inject.{Inject, Singleton}

import dao.piezometer.itf.EventDao
import dao.qualitometer.itf.EventQualitometerDao
import fr.aquasys.daeau.quality.itf.{QualitometerDao, QualitometerLocationDao, QualitometerPointDao}
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.ws.WSClient
import play.api.mvc.Results.{InternalServerError, Status}

import scala.xml.Elem

@Singleton
class StationAdesController @Inject()(implicit ws: WSClient, eventDao: EventDao, qualitometerDao: QualitometerDao,
                                      qualitometerLocationDao: QualitometerLocationDao, qualitometerPointDao: QualitometerPointDao,
                                      eventQualitometerDao: EventQualitometerDao, logUtil: LogUtil) {
  /** Name of the variable that gives the ADES url */
  val ADES_URL_ENV = "ADES_URL"

  def createQualitometer(stationXML: Elem): Either[Status, Int] = {
    // Not implemented: always answers with an internal server error
    Left(InternalServerError)
  }
}
