-- Tables read and written by com.evvarel.utils.LBCalc and the stand-in data server (stubs/).
CREATE DATABASE IF NOT EXISTS skelli;
USE skelli;

CREATE TABLE IF NOT EXISTS pvpdata (
  id INT AUTO_INCREMENT PRIMARY KEY,
  cid INT, classid INT, playername VARCHAR(32), teamsize INT, mode INT,
  kills INT, deaths INT, dmgdone INT, dmgtaken INT, healdone INT, healtaken INT, score INT, won TINYINT,
  objectives INT DEFAULT 0, mapname VARCHAR(64), medal INT DEFAULT 0, completetime FLOAT DEFAULT 0,
  KEY (teamsize, mode, cid)
);

CREATE TABLE IF NOT EXISTS pvpleaderboard (
  teamsize INT, mode INT, objectives INT, playername VARCHAR(32), cid INT, games INT, classid INT,
  score INT, dmgdone INT, dmgtaken INT, healdone INT, healtaken INT, kills INT, deaths INT, won INT, `rank` INT,
  PRIMARY KEY (teamsize, mode, `rank`)
);
