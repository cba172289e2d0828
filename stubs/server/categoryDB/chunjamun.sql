-- The Thousand Character Classic contents DB that the app downloads (stand-in data; chunjamun.db
-- is made from this file: sqlite3 chunjamun.db < chunjamun.sql).
CREATE TABLE tb_contents (id INTEGER PRIMARY KEY, no INTEGER, hanja TEXT, means TEXT, sound TEXT, example TEXT, example_sound TEXT, example_means TEXT);
INSERT INTO tb_contents VALUES (1, 1, '天', '하늘', '천', '天地', '천지', '하늘과 땅');
INSERT INTO tb_contents VALUES (2, 2, '地', '땅', '지', '地球', '지구', '사람이 사는 땅덩이');
INSERT INTO tb_contents VALUES (3, 3, '玄', '검을', '현', '玄米', '현미', '쓿지 않은 쌀');
INSERT INTO tb_contents VALUES (4, 4, '黃', '누를', '황', '黃金', '황금', '누런빛의 금');
INSERT INTO tb_contents VALUES (5, 5, '宇', '집', '우', '宇宙', '우주', '온갖 것을 품은 끝없는 공간');
