-- The bravolor (general knowledge) contents DB that the app downloads (stand-in data; bravolor.db
-- is made from this file: sqlite3 bravolor.db < bravolor.sql).
CREATE TABLE tb_category (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE tb_contents (id INTEGER PRIMARY KEY, category_id INTEGER, title TEXT, sub_title TEXT, capital TEXT, sound_means TEXT, origin TEXT, explain TEXT, channel_name TEXT, video_id TEXT, date TEXT, report_user TEXT);
INSERT INTO tb_category VALUES (1, '과학'), (2, '사자성어');
INSERT INTO tb_contents VALUES (1, 1, '광합성', NULL, NULL, NULL, NULL, '광합성은 식물이 빛 에너지로 물과 이산화탄소에서 포도당을 만드는 과정이다.', NULL, NULL, '2020-03-01', NULL);
INSERT INTO tb_contents VALUES (2, 1, '삼투압', NULL, NULL, NULL, NULL, '삼투압은 농도가 다른 두 용액이 반투막을 사이에 두고 있을 때 생기는 압력이다.', NULL, NULL, '2020-03-02', NULL);
INSERT INTO tb_contents VALUES (3, 1, '관성', NULL, NULL, NULL, NULL, '관성은 물체가 처음의 운동 상태를 계속 유지하려는 성질이다.', NULL, NULL, '2020-03-03', '김과학');
INSERT INTO tb_contents VALUES (4, 2, '각주구검(刻舟求劍)', NULL, NULL, '새길 각, 배 주, 구할 구, 칼 검', '여씨춘추', '각주구검은 융통성 없이 현실에 맞지 않는 낡은 생각을 고집하는 어리석음을 이른다.[여씨춘추]', NULL, NULL, '2020-03-04', NULL);
